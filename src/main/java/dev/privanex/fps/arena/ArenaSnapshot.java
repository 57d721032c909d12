/*
 * Holds all static state for the arena backup and settings. This includes the captured chunk map,
 * the work queue, the job state, the arena center and size, and four game settings. Setters change
 * memory first and then hand an async save to ArenaSnapshotPersistence. Capture, restore and
 * per-tick work are delegated to ArenaSnapshotJobs, which shares these package-private fields.
 * pendingIo holds the latest disk task so shutdown can wait for it.
 */
package dev.privanex.fps.arena;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.PalettedContainer;

import org.slf4j.Logger;

/**
 * Captures the arena's chunks into memory, persists them to disk, and restores
 * the blocks. Also persists the arena and game settings.
 */
public final class ArenaSnapshot {
    static final Logger LOGGER = LogUtils.getLogger();
    static final int CAPTURE_CHUNKS_PER_TICK = 4;
    static final int RESTORE_CHUNKS_PER_TICK = 2;
    // update clients | known shape | suppress drops
    static final int RESTORE_FLAGS = 50;
    static final String BACKUP_FOLDER = "battleroyale_backup";
    static final String META_FILE = "meta.dat";
    static final String CONFIG_FILE = "arena_config.dat";

    /**
     * EMPTY means no backup is held, and READY means a complete backup is in memory. The other
     * four states count as busy.
     */
    enum State { EMPTY, CAPTURING, SAVING, LOADING, READY, RESTORING }

    /**
     * Codec for one section's block-state container; ArenaSnapshotCodec uses it to turn sections
     * into NBT and back.
     */
    static final Codec<PalettedContainer<BlockState>> SECTION_CODEC = PalettedContainer.m_238371_(
            Block.f_49791_, BlockState.f_61039_, PalettedContainer.Strategy.f_188137_,
            Blocks.f_50016_.m_49966_());

    /**
     * One captured chunk: its section containers plus block-entity NBT keyed by block position.
     */
    record ChunkData(PalettedContainer<BlockState>[] sections,
            Map<BlockPos, CompoundTag> blockEntities) {}

    /**
     * A complete backup as one value: the center and size it was captured with, together with its
     * chunks.
     */
    record Backup(double centerX, double centerZ, int size,
            Map<Long, ChunkData> chunks) {}

    /**
     * Captured chunks keyed by a long chunk key; shared with the job and persistence classes.
     */
    static final Map<Long, ChunkData> SAVED = new HashMap<>();
    static final ArrayDeque<ChunkPos> QUEUE = new ArrayDeque<>();
    static State state = State.EMPTY;
    /**
     * startJob sets this from the queue length when a job begins and resets lastReportedStep to 0.
     */
    static int totalChunks;
    static int lastReportedStep;

    static double centerX;
    static double centerZ;
    static int size;
    /**
     * Stays false until setArenaConfig runs, and clear sets it back to false.
     */
    static boolean arenaConfigured;

    static int warTime;
    static int shrinkAmount;
    static int shrinkTime;
    static int lives;
    /**
     * Any one game-setting setter marks the settings as configured, so the three values not yet
     * set keep their current contents (0 if never assigned).
     */
    static boolean gameSettingsConfigured;

    /**
     * Starts already completed, so awaitPendingIo returns at once when no disk work has been
     * queued.
     */
    static CompletableFuture<?> pendingIo = CompletableFuture.completedFuture(null);

    private ArenaSnapshot() {
    }

    public static boolean isBusy() {
        // Busy covers the four in-progress states; only EMPTY and READY are idle.
        return state == State.CAPTURING || state == State.SAVING
                || state == State.LOADING || state == State.RESTORING;
    }

    public static boolean hasBackup() {
        return state == State.READY;
    }

    public static boolean hasArenaConfig() {
        return arenaConfigured;
    }

    public static boolean hasGameSettings() {
        return gameSettingsConfigured;
    }

    public static double getCenterX() { return centerX; }
    public static double getCenterZ() { return centerZ; }
    public static int getSize() { return size; }
    public static int getWarTime() { return warTime; }
    public static int getShrinkAmount() { return shrinkAmount; }
    public static int getShrinkTime() { return shrinkTime; }
    public static int getLives() { return lives; }

    public static void setArenaConfig(MinecraftServer server, double cx, double cz, int arenaSize) {
        centerX = cx;
        centerZ = cz;
        size = arenaSize;
        arenaConfigured = true;
        // The whole config is saved again on each change, including single-setting updates below.
        ArenaSnapshotPersistence.saveConfigAsync(server);
    }

    public static void setWarTime(MinecraftServer server, int value) {
        warTime = value;
        gameSettingsConfigured = true;
        ArenaSnapshotPersistence.saveConfigAsync(server);
    }

    public static void setShrinkAmount(MinecraftServer server, int value) {
        shrinkAmount = value;
        gameSettingsConfigured = true;
        ArenaSnapshotPersistence.saveConfigAsync(server);
    }

    public static void setShrinkTime(MinecraftServer server, int value) {
        shrinkTime = value;
        gameSettingsConfigured = true;
        ArenaSnapshotPersistence.saveConfigAsync(server);
    }

    public static void setLives(MinecraftServer server, int value) {
        lives = value;
        gameSettingsConfigured = true;
        ArenaSnapshotPersistence.saveConfigAsync(server);
    }

    public static void setGameSettings(MinecraftServer server, int war, int shrink, int shrinkDuration, int configuredLives) {
        warTime = war;
        shrinkAmount = shrink;
        shrinkTime = shrinkDuration;
        lives = configuredLives;
        gameSettingsConfigured = true;
        ArenaSnapshotPersistence.saveConfigAsync(server);
    }

    /**
     * Only the flags are reset; center, size and setting values stay in their fields, and the
     * getters keep returning them until they are overwritten.
     */
    public static void clear() {
        clearBackupState();
        arenaConfigured = false;
        gameSettingsConfigured = false;
    }

    /**
     * Drops the captured chunks and pending queue but leaves the arena and settings config in
     * place.
     */
    static void clearBackupState() {
        SAVED.clear();
        QUEUE.clear();
        state = State.EMPTY;
    }

    public static void beginCapture(MinecraftServer server, double cx, double cz, int arenaSize) {
        ArenaSnapshotJobs.beginCapture(server, cx, cz, arenaSize);
    }

    public static void beginRestore(MinecraftServer server) {
        ArenaSnapshotJobs.beginRestore(server);
    }

    /**
     * The caller must fill QUEUE first, because totalChunks is taken from its size at this moment.
     */
    static void startJob(State newState) {
        totalChunks = QUEUE.size();
        lastReportedStep = 0;
        state = newState;
    }

    public static void tick(MinecraftServer server) {
        ArenaSnapshotJobs.tick(server);
    }

    public static void loadFromDisk(MinecraftServer server) {
        ArenaSnapshotPersistence.loadFromDisk(server);
    }

    /**
     * join rethrows a failed task's error; catching and logging it lets shutdown carry on.
     */
    public static void awaitPendingIo() {
        try {
            pendingIo.join();
        } catch (Exception e) {
            LOGGER.error("Arena backup I/O failed during shutdown", e);
        }
    }

    /**
     * Floors the west/north edge to a block and converts it to a chunk coordinate. For example,
     * center 0 with size 100 gives floor(-50) = -50, which lies in chunk -4.
     */
    static int minChunkCoord(double center, int arenaSize) {
        double half = arenaSize / 2d;
        return SectionPos.m_123171_(Mth.m_14107_(center - half));
    }

    /**
     * Same for the far edge: center 0 with size 100 gives block 50, which lies in chunk 3, so that
     * arena spans chunks -4..3 (8 per axis).
     */
    static int maxChunkCoord(double center, int arenaSize) {
        double half = arenaSize / 2d;
        return SectionPos.m_123171_(Mth.m_14107_(center + half));
    }
}
