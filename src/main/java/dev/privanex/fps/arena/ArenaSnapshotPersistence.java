/*
 * Stores the arena backup in a folder under the world directory. The folder holds a config file
 * with the centre, size and game settings, one file per region holding that region's chunks, and a
 * meta file that is written last and marks the backup as complete. Saves and the chunk load run on
 * Minecraft's background executor. Callbacks that change ArenaSnapshot state return to the server
 * thread through server.execute, and each started task is kept in ArenaSnapshot.pendingIo.
 * loadFromDisk reads the config at once and then loads chunks only if the meta file exists;
 * saveAsync receives a finished capture.
 */
package dev.privanex.fps.arena;

import dev.privanex.fps.modes.battleRoyale.BattleRoyaleGame;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import net.minecraft.Util;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Reading and writing the backup directory: per-region chunk files, the meta file, and the
 * arena configuration. Filesystem work runs on Minecraft's background executor, and
 * readiness is set on the server thread only after the write has finished.
 */
final class ArenaSnapshotPersistence {

    private ArenaSnapshotPersistence() {}

    /** The backup directory: {@code <world>/battleroyale_backup}, normalized. */
    static Path backupDir(MinecraftServer server) {
        // Every save and load path resolves its files against this directory.
        return server.m_129843_(LevelResource.f_78182_).resolve(ArenaSnapshot.BACKUP_FOLDER).normalize();
    }

    /**
     * Hands the finished capture to disk. Chunks are grouped by region into one file per region.
     * The state becomes ready once the write completes, whether or not it succeeded.
     */
    static void saveAsync(MinecraftServer server) {
        // The state switches to saving before the async work starts, so ArenaSnapshotJobs.tick no
        // longer treats the capture as running.
        ArenaSnapshot.state = ArenaSnapshot.State.SAVING;
        BattleRoyaleGame.broadcast(server, "Arena captured. Saving backup to disk...");
        // SAVED is copied into a new map so the background write iterates a fixed set of keys
        // while the server thread keeps running. The chunk data objects themselves are shared, not
        // copied.
        ArenaSnapshot.Backup backup = new ArenaSnapshot.Backup(ArenaSnapshot.centerX, ArenaSnapshot.centerZ, ArenaSnapshot.size, new HashMap<>(ArenaSnapshot.SAVED));
        Path dir = backupDir(server);
        // The state becomes ready on success and on failure alike, so the in-memory capture stays
        // usable for a restore even if the disk write fails.
        ArenaSnapshot.pendingIo = CompletableFuture.runAsync(() -> writeToDisk(dir, backup), Util.m_183992_())
                .whenComplete((ignored, error) -> server.execute(() -> {
                    ArenaSnapshot.state = ArenaSnapshot.State.READY;
                    if (error != null) {
                        ArenaSnapshot.LOGGER.error("Failed to save arena backup", error);
                        BattleRoyaleGame.broadcast(server, "Saving the backup failed; it is only kept in memory. Check the server log.");
                    } else {
                        BattleRoyaleGame.broadcast(server, "Arena backup saved.");
                    }
                }));
    }

    /** Writes just the configuration (no chunk data). */
    static void saveConfigAsync(MinecraftServer server) {
        Path dir = backupDir(server);
        // Centre and size are read on the calling thread before the task starts. The game settings
        // are read later, inside writeConfigToDisk on the background thread.
        double cx = ArenaSnapshot.centerX;
        double cz = ArenaSnapshot.centerZ;
        int arenaSize = ArenaSnapshot.size;
        ArenaSnapshot.pendingIo = CompletableFuture.runAsync(
                () -> writeConfigToDisk(dir, cx, cz, arenaSize), Util.m_183992_())
                .whenComplete((ignored, error) -> {
                    if (error != null) ArenaSnapshot.LOGGER.error("Failed to save arena config", error);
                });
    }

    /**
     * Loads on the background executor, then swaps results in on the server thread. A failed load
     * never leaves the saved chunks half-filled - either it all loads or it is dropped.
     */
    static void loadFromDisk(MinecraftServer server) {
        Path dir = backupDir(server);
        // The config is read synchronously on the calling thread, separately from the chunk backup
        // and whether or not one exists.
        loadConfigFromDisk(dir);
        // Without the meta file there is no complete backup, since writeToDisk writes it last, so
        // the state is left unchanged.
        if (!Files.exists(dir.resolve(ArenaSnapshot.META_FILE))) return;
        ArenaSnapshot.state = ArenaSnapshot.State.LOADING;
        ArenaSnapshot.LOGGER.info("Loading arena backup from {}", dir);
        // readFromDisk builds its own map, and SAVED is replaced only on the server thread after a
        // successful read. A failure therefore leaves SAVED as it was and sets the state to empty.
        ArenaSnapshot.pendingIo = CompletableFuture.supplyAsync(() -> readFromDisk(dir), Util.m_183992_())
                .whenComplete((backup, error) -> server.execute(() -> {
                    if (error != null || backup == null) {
                        ArenaSnapshot.LOGGER.error("Failed to load arena backup", error);
                        ArenaSnapshot.state = ArenaSnapshot.State.EMPTY;
                        return;
                    }
                    ArenaSnapshot.SAVED.clear();
                    ArenaSnapshot.SAVED.putAll(backup.chunks());
                    ArenaSnapshot.centerX = backup.centerX();
                    ArenaSnapshot.centerZ = backup.centerZ();
                    ArenaSnapshot.size = backup.size();
                    // Centre and size from the meta file overwrite the values just loaded from the
                    // config file.
                    ArenaSnapshot.arenaConfigured = true;
                    ArenaSnapshot.state = ArenaSnapshot.State.READY;
                    ArenaSnapshot.LOGGER.info("Loaded arena backup: {} chunks, size {}", backup.chunks().size(), backup.size());
                }));
    }

    /**
     * Replaces any existing backup: old data files (except the config) are deleted, then the config,
     * the region files and finally the meta file are written.
     */
    private static void writeToDisk(Path dir, ArenaSnapshot.Backup backup) {
        try {
            // Every .dat file except the config is removed. Region files left over from a larger
            // earlier backup would otherwise stay behind and be picked up by readFromDisk.
            Files.createDirectories(dir);
            // Drop the old manifest first so a torn write can never pass for a complete backup.
            Files.deleteIfExists(dir.resolve(ArenaSnapshot.META_FILE));
            try (Stream<Path> files = Files.list(dir)) {
                for (Path file : files.toList()) {
                    String fileName = file.getFileName().toString();
                    if (fileName.endsWith(".dat") && !fileName.equals(ArenaSnapshot.CONFIG_FILE)) {
                        Files.delete(file);
                    }
                }
            }
            // Order matters here: config first, then regions, then meta last. loadFromDisk starts
            // only when meta exists, so a write cut off before that point is never loaded.
            writeConfigToDisk(dir, backup.centerX(), backup.centerZ(), backup.size());
            Map<Long, ListTag> regions = new HashMap<>();
            for (var entry : backup.chunks().entrySet()) {
                ChunkPos pos = new ChunkPos(entry.getKey());
                // The region coordinates are packed with the chunk-key encoding, so new
                // ChunkPos(key) below unpacks them as x and z. A region at (-1, 2) becomes the
                // file r.-1.2.dat.
                long regionKey = ChunkPos.m_45589_(pos.m_45610_(), pos.m_45612_());
                regions.computeIfAbsent(regionKey, key -> new ListTag())
                        .add(ArenaSnapshotCodec.encodeChunk(pos, entry.getValue()));
            }
            for (var entry : regions.entrySet()) {
                ChunkPos region = new ChunkPos(entry.getKey());
                CompoundTag root = new CompoundTag();
                root.m_128365_("Chunks", entry.getValue());
                ArenaSnapshotCodec.writeTag(dir.resolve("r." + region.f_45578_ + "." + region.f_45579_ + ".dat"), root);
            }
            // The meta file records the chunk count so that readFromDisk can warn when the region
            // files hold a different number.
            CompoundTag meta = new CompoundTag();
            meta.m_128405_("DataVersion", ArenaSnapshotCodec.currentDataVersion());
            meta.m_128347_("CenterX", backup.centerX());
            meta.m_128347_("CenterZ", backup.centerZ());
            meta.m_128405_("Size", backup.size());
            meta.m_128405_("ChunkCount", backup.chunks().size());
            ArenaSnapshotCodec.writeTag(dir.resolve(ArenaSnapshot.META_FILE), meta);
        } catch (IOException e) {
            // Wrapping the exception lets it escape the lambda and complete the future
            // exceptionally, and the whenComplete callbacks then receive it as error.
            throw new UncheckedIOException(e);
        }
    }

    /** Writes only the arena configuration file. */
    private static void writeConfigToDisk(Path dir, double cx, double cz, int arenaSize) {
        try {
            Files.createDirectories(dir);
            CompoundTag config = new CompoundTag();
            config.m_128405_("DataVersion", ArenaSnapshotCodec.currentDataVersion());
            config.m_128347_("CenterX", cx);
            config.m_128347_("CenterZ", cz);
            config.m_128405_("Size", arenaSize);
            // Game settings are written even when they are not configured; the flag below tells
            // the loader whether to use them.
            config.m_128405_("WarTime", ArenaSnapshot.warTime);
            config.m_128405_("ShrinkAmount", ArenaSnapshot.shrinkAmount);
            config.m_128405_("ShrinkTime", ArenaSnapshot.shrinkTime);
            config.m_128405_("Lives", ArenaSnapshot.lives);
            config.m_128379_("GameSettingsConfigured", ArenaSnapshot.gameSettingsConfigured);
            ArenaSnapshotCodec.writeTag(dir.resolve(ArenaSnapshot.CONFIG_FILE), config);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Loads the arena configuration if present. Files without the configured flag count as
     * configured when all game settings are present.
     */
    private static void loadConfigFromDisk(Path dir) {
        Path configPath = dir.resolve(ArenaSnapshot.CONFIG_FILE);
        if (!Files.exists(configPath)) return;
        try {
            CompoundTag config = ArenaSnapshotCodec.readTag(configPath);
            ArenaSnapshot.centerX = config.m_128459_("CenterX");
            ArenaSnapshot.centerZ = config.m_128459_("CenterZ");
            ArenaSnapshot.size = config.m_128451_("Size");
            // A size of zero or less marks the arena as unconfigured.
            ArenaSnapshot.arenaConfigured = ArenaSnapshot.size > 0;
            // tag type 1 = byte, 3 = int
            if (config.m_128425_("GameSettingsConfigured", 1)) {
                ArenaSnapshot.gameSettingsConfigured = config.m_128471_("GameSettingsConfigured");
            } else {
                ArenaSnapshot.gameSettingsConfigured = config.m_128425_("WarTime", 3)
                        && config.m_128425_("ShrinkAmount", 3)
                        && config.m_128425_("ShrinkTime", 3)
                        && config.m_128425_("Lives", 3);
            }
            // When settings are not configured, the in-memory values are left as they were.
            if (ArenaSnapshot.gameSettingsConfigured) {
                ArenaSnapshot.warTime = config.m_128451_("WarTime");
                ArenaSnapshot.shrinkAmount = config.m_128451_("ShrinkAmount");
                ArenaSnapshot.shrinkTime = config.m_128451_("ShrinkTime");
                ArenaSnapshot.lives = config.m_128451_("Lives");
            }
        } catch (IOException e) {
            ArenaSnapshot.LOGGER.error("Failed to load arena config", e);
        }
    }

    /** Reads the manifest and every region file, warning when the chunk count does not match. */
    private static ArenaSnapshot.Backup readFromDisk(Path dir) {
        try {
            CompoundTag meta = ArenaSnapshotCodec.readTag(dir.resolve(ArenaSnapshot.META_FILE));
            int dataVersion = meta.m_128451_("DataVersion");
            // A version mismatch only warns, and loading continues.
            if (dataVersion != ArenaSnapshotCodec.currentDataVersion()) {
                ArenaSnapshot.LOGGER.warn("Arena backup was made with data version {} (current {}). Some blocks may not restore correctly.",
                        dataVersion, ArenaSnapshotCodec.currentDataVersion());
            }
            Map<Long, ArenaSnapshot.ChunkData> chunks = new HashMap<>();
            try (Stream<Path> files = Files.list(dir)) {
                for (Path file : files.toList()) {
                    String name = file.getFileName().toString();
                    // Region files are found by name pattern alone. Each chunk's position comes
                    // from its own X and Z tags, and a repeated position overwrites the earlier
                    // entry.
                    if (name.startsWith("r.") && name.endsWith(".dat")) {
                        CompoundTag root = ArenaSnapshotCodec.readTag(file);
                        ListTag list = root.m_128437_("Chunks", 10); // 10 = compound tag
                        for (int i = 0; i < list.size(); i++) {
                            CompoundTag chunkTag = list.m_128728_(i);
                            ChunkPos pos = new ChunkPos(chunkTag.m_128451_("X"), chunkTag.m_128451_("Z"));
                            chunks.put(pos.m_45588_(), ArenaSnapshotCodec.decodeChunk(chunkTag));
                        }
                    }
                }
            }
            int expected = meta.m_128451_("ChunkCount");
            // A count mismatch warns but still returns whatever chunks were found.
            if (chunks.size() != expected) {
                ArenaSnapshot.LOGGER.warn("Arena backup expected {} chunks but found {}", expected, chunks.size());
            }
            // Centre and size are taken from the meta file, not from the config.
            return new ArenaSnapshot.Backup(meta.m_128459_("CenterX"), meta.m_128459_("CenterZ"), meta.m_128451_("Size"), chunks);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
