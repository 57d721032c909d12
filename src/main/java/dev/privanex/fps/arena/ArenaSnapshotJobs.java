/*
 * Runs arena backup and restore as a chunk queue that is drained a few chunks per server tick.
 * beginCapture and beginRestore fill the shared ArenaSnapshot.QUEUE and set the state. tick must
 * then be called every tick: while the state is capturing or restoring, it polls chunks into
 * captureChunk or restoreChunk, reports progress, and calls finish once the queue is empty.
 * Captured chunks are kept in ArenaSnapshot.SAVED under their chunk key, which restore reads back.
 * A finished capture hands off to ArenaSnapshotPersistence.saveAsync, while a finished restore
 * resets items, inventories and game modes and marks the arena ready.
 */
package dev.privanex.fps.arena;

import dev.privanex.fps.shared.ModBroadcasts;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.PalettedContainer;

/**
 * The time-sliced capture/restore pass that runs every server tick, and the transitions that start
 * and finish it.
 */
final class ArenaSnapshotJobs {

    private ArenaSnapshotJobs() {}

    /**
     * Queues every chunk in {@code arenaSize} + 16 blocks around the centre for background capture.
     */
    static void beginCapture(MinecraftServer server, double cx, double cz, int arenaSize) {
        // Old backup state is cleared before the new centre and size are stored, and
        // arenaConfigured is raised here, before any chunk has been captured.
        ArenaSnapshot.clearBackupState();
        ArenaSnapshot.centerX = cx;
        ArenaSnapshot.centerZ = cz;
        ArenaSnapshot.size = arenaSize;
        ArenaSnapshot.arenaConfigured = true;
        // The 16-block pad widens the area handed to the chunk-bound helpers, so terrain just past
        // the arena edge is backed up too.
        int paddedArenaSize = arenaSize + 16;
        int minChunkX = ArenaSnapshot.minChunkCoord(cx, paddedArenaSize), maxChunkX = ArenaSnapshot.maxChunkCoord(cx, paddedArenaSize);
        int minChunkZ = ArenaSnapshot.minChunkCoord(cz, paddedArenaSize), maxChunkZ = ArenaSnapshot.maxChunkCoord(cz, paddedArenaSize);
        // Both bounds are inclusive, so bounds of -3..2 on each axis queue 6 × 6 = 36 chunks.
        for (int x = minChunkX; x <= maxChunkX; x++) {
            for (int z = minChunkZ; z <= maxChunkZ; z++) {
                ArenaSnapshot.QUEUE.add(new ChunkPos(x, z));
            }
        }
        // The count in the broadcast is read after startJob, so it is whatever that call leaves in
        // totalChunks.
        ArenaSnapshot.startJob(ArenaSnapshot.State.CAPTURING);
        ModBroadcasts.broadcastToOps(server, "Backing up arena (" + ArenaSnapshot.totalChunks + " chunks)...");
    }

    /** Queues every saved backup chunk to be written back, and switches into the restoring state. */
    static void beginRestore(MinecraftServer server) {
        // Old queue entries are dropped so that only saved chunks are visited. Each key is turned
        // back into a position with the same long encoding captureChunk used to store it.
        ArenaSnapshot.QUEUE.clear();
        for (long key : ArenaSnapshot.SAVED.keySet()) ArenaSnapshot.QUEUE.add(new ChunkPos(key));
        ArenaSnapshot.startJob(ArenaSnapshot.State.RESTORING);
        ModBroadcasts.broadcastToOps(server, "Restoring arena (" + ArenaSnapshot.totalChunks + " chunks)...");
    }

    /**
     * Called every server tick. Processes a small budget of queued chunks and broadcasts progress.
     */
    static void tick(MinecraftServer server) {
        // Any other state, such as saving, ready or loading, makes the tick do nothing. This also
        // stops finish from being called again once it has left these two states.
        if (ArenaSnapshot.state != ArenaSnapshot.State.CAPTURING && ArenaSnapshot.state != ArenaSnapshot.State.RESTORING) return;
        ServerLevel level = server.m_129783_();
        // At most budget chunks are polled per tick, so a large arena is spread over many ticks
        // instead of stalling one.
        int budget = ArenaSnapshot.state == ArenaSnapshot.State.CAPTURING
                ? ArenaSnapshot.CAPTURE_CHUNKS_PER_TICK : ArenaSnapshot.RESTORE_CHUNKS_PER_TICK;
        for (int i = 0; i < budget && !ArenaSnapshot.QUEUE.isEmpty(); i++) {
            ChunkPos pos = ArenaSnapshot.QUEUE.poll();
            if (ArenaSnapshot.state == ArenaSnapshot.State.CAPTURING) captureChunk(level, pos);
            else restoreChunk(level, pos);
        }
        reportProgress(server);
        // finish runs on the tick that empties the queue, or on the first tick if the queue
        // started out empty.
        if (ArenaSnapshot.QUEUE.isEmpty()) finish(server, level);
    }

    /** Copies one chunk's section palettes and block-entity NBT into memory. */
    private static void captureChunk(ServerLevel level, ChunkPos pos) {
        LevelChunk chunk = level.m_6325_(pos.f_45578_, pos.f_45579_);
        LevelChunkSection[] sections = chunk.m_7103_();
        // The copies keep the index of the chunk's section array, because restoreChunk matches
        // saved and live sections by that index.
        PalettedContainer<BlockState>[] copies = new PalettedContainer[sections.length];
        for (int i = 0; i < sections.length; i++) copies[i] = sections[i].m_63019_().m_199931_();
        Map<BlockPos, CompoundTag> blockEntities = new HashMap<>();
        // Block-entity data is keyed by world position, and restoreChunk uses that position to
        // find the entity again.
        for (BlockEntity blockEntity : chunk.m_62954_().values()) {
            blockEntities.put(blockEntity.m_58899_().m_7949_(), blockEntity.m_187480_());
        }
        // Stored under the chunk's long key; beginRestore and restoreChunk rely on the same key.
        ArenaSnapshot.SAVED.put(pos.m_45588_(), new ArenaSnapshot.ChunkData(copies, blockEntities));
    }

    /** Writes one previously captured chunk back and restores its block entities. */
    private static void restoreChunk(ServerLevel level, ChunkPos pos) {
        ArenaSnapshot.ChunkData data = ArenaSnapshot.SAVED.get(pos.m_45588_());
        // A queued chunk with no saved data is skipped instead of being treated as an error.
        if (data == null) return;
        LevelChunk chunk = level.m_6325_(pos.f_45578_, pos.f_45579_);
        LevelChunkSection[] sections = chunk.m_7103_();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        int baseX = pos.m_45604_(), baseZ = pos.m_45605_();
        // Only indices present in both arrays are restored, so with 24 live and 20 saved sections
        // just the first 20 are written and neither array is overrun.
        int sectionCount = Math.min(sections.length, data.sections().length);
        for (int i = 0; i < sectionCount; i++) {
            PalettedContainer<BlockState> saved = data.sections()[i];
            if (saved == null) continue; // no saved palette for this section; leave it
            LevelChunkSection current = sections[i];
            // baseY is the world Y of the section's bottom layer; adding y from 0 to 15 covers its
            // 16 layers.
            int baseY = SectionPos.m_123223_(chunk.m_151568_(i));
            for (int y = 0; y < 16; y++) {
                for (int z = 0; z < 16; z++) {
                    for (int x = 0; x < 16; x++) {
                        // The comparison below is by reference, which works because Minecraft
                        // shares one BlockState instance for each state.
                        BlockState wanted = saved.m_63087_(x, y, z);
                        if (current.m_62982_(x, y, z) == wanted) continue; // skip no-op writes
                        cursor.m_122178_(baseX + x, baseY + y, baseZ + z);
                        level.m_7731_(cursor, wanted, ArenaSnapshot.RESTORE_FLAGS);
                    }
                }
            }
        }
        // Block entities are handled only after every block is set, because the lookup below finds
        // an entity only where the restored block provides one. Positions without one are skipped.
        for (Map.Entry<BlockPos, CompoundTag> entry : data.blockEntities().entrySet()) {
            BlockPos bePos = entry.getKey();
            BlockEntity blockEntity = level.m_7702_(bePos);
            if (blockEntity == null) continue;
            blockEntity.m_142466_(entry.getValue().m_6426_());
            blockEntity.m_6596_();
            BlockState blockState = level.m_8055_(bePos);
            // The unchanged state is passed as both old and new, with flag 2, so that clients are
            // sent the updated block data.
            level.m_7260_(bePos, blockState, blockState, 2);
        }
    }

    /** Finishes a capture or restore. Capture hands off to disk asynchronously. */
    private static void finish(MinecraftServer server, ServerLevel level) {
        // A capture does not become ready here. saveAsync moves the state to saving, which also
        // stops tick from calling finish again.
        if (ArenaSnapshot.state == ArenaSnapshot.State.CAPTURING) {
            ArenaSnapshotPersistence.saveAsync(server);
            return;
        }
        ArenaSafety.clearGroundItems(level, ArenaSnapshot.centerX, ArenaSnapshot.centerZ, ArenaSnapshot.size);
        ArenaSafety.clearPlayerInventories(server);
        ArenaSafety.setAllPlayersAdventure(server);
        ArenaSnapshot.state = ArenaSnapshot.State.READY;
        ModBroadcasts.broadcastToOps(server, "Arena restored.");
    }

    /** Reports job progress in 10% steps. */
    private static void reportProgress(MinecraftServer server) {
        // Guards the division below when nothing was queued.
        if (ArenaSnapshot.totalChunks == 0) return;
        int done = ArenaSnapshot.totalChunks - ArenaSnapshot.QUEUE.size();
        // Integer tenths: 70 of 200 chunks done gives 700 / 200 = 3, reported as 30% if 3 is above
        // the last step. Step 10 is never reported here, because finishing sends its own message.
        int step = done * 10 / ArenaSnapshot.totalChunks;
        if (step > ArenaSnapshot.lastReportedStep && step < 10) {
            ArenaSnapshot.lastReportedStep = step;
            String verb = ArenaSnapshot.state == ArenaSnapshot.State.CAPTURING ? "Backup" : "Restore";
            ModBroadcasts.broadcastToOps(server, verb + " progress: " + (step * 10) + "%");
        }
    }
}
