/*
 * Drives a StandIn over a temporary world directory with text commands and compares the output
 * lines it returns. The tests check that arena backups capture chunks over several ticks, are
 * written under battleroyale_backup, restore blocks, signs and entities on reset, reload when a
 * second StandIn opens the same directory, and refuse unconfigured or overlapping requests. Each
 * StandIn is closed by try-with-resources before files are checked or a new one reopens the world,
 * so any state shared between them passes through disk.
 */
package dev.privanex.fps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

class ArenaBackupTest {
    /**
     * JUnit gives each test its own empty directory, so no backup or config from another test is
     * visible.
     */
    @TempDir
    Path world;

    /**
     * Resolving an empty string yields the backup directory itself, which the config test uses to
     * create it.
     */
    private Path backup(String file) {
        return world.resolve("battleroyale_backup").resolve(file);
    }

    @Test
    void initCapturesTheArenaWithProgressAndSavesIt() {
        try (StandIn standIn = new StandIn(world)) {
            standIn.run("join alice op", "tp alice 10.5 64 -20.5");
            // With five numbers, init sets the centre and all four game settings, which is why the
            // feedback names settings; at x 10.5, z -20.5 a 40-block arena covers a 5 by 5 grid of
            // 25 chunks.
            assertEquals(List.of("[chat alice] [FPS] Backing up arena (25 chunks)...",
                    "[feedback alice] Arena center, settings, and backup initialization started."),
                    standIn.run("alice /br init 40 60 30 30 3"));
            // Capture is spread over ticks: seven ticks take it through the progress steps to the
            // captured message, and only then does the save to disk begin.
            assertEquals(List.of("[chat alice] [FPS] Backup progress: 10%", "[chat alice] [FPS] Backup progress: 30%",
                    "[chat alice] [FPS] Backup progress: 40%", "[chat alice] [FPS] Backup progress: 60%",
                    "[chat alice] [FPS] Backup progress: 80%", "[chat alice] [FPS] Backup progress: 90%",
                    "[chat alice] [BR] Arena captured. Saving backup to disk..."), standIn.run("tick 7"));
            // "wait" lets the disk write finish, and that is what produces the saved message.
            assertEquals(List.of("[chat alice] [BR] Arena backup saved."), standIn.run("wait"));
        }
        // The 25 chunks are stored in four r.x.z files around the origin, next to meta.dat.
        for (String file : List.of("meta.dat", "r.-1.-1.dat", "r.0.-1.dat", "r.-1.0.dat", "r.0.0.dat"))
            assertTrue(Files.exists(backup(file)), file);
    }

    @Test
    void chunkRangeCoversTheArenaPlusSixteenBlocks() {
        try (StandIn standIn = new StandIn(world)) {
            standIn.run("join alice op", "tp alice 0.5 64 0.5");
            // 64 chunks is an 8 by 8 grid, 128 blocks across, for a 100-block arena centred at
            // 0.5; a 40-block arena there gives 16 chunks, a 4 by 4 grid.
            assertEquals("[chat alice] [FPS] Backing up arena (64 chunks)...", standIn.run("alice /at init 100").get(0));
        }
    }

    @Test
    void initWithTheCentreAloneCapturesButStoresNoSettings() {
        try (StandIn standIn = new StandIn(world)) {
            standIn.run("join alice op");
            assertEquals("[feedback alice] Arena center set and backup initialization started.",
                    standIn.run("alice /br init 40").get(1));
            // The capture has to finish first, so that the refusal below is about the missing
            // settings and not about a backup in progress.
            standIn.run("tick 10", "wait");
            assertTrue(standIn.run("/br start").get(0).startsWith("[error console] Game settings not set."));
            // /at init takes only a size, so it always answers with the centre-only message.
            assertEquals("[feedback alice] Arena center set and backup initialization started.",
                    standIn.run("alice /at init 40").get(1));
        }
    }

    @Test
    void resetRestoresBlocksAndSignsAndClearsTheArena() {
        try (StandIn standIn = new StandIn(world)) {
            // The sign is placed before init, so its "hello" text is in the backup; every later
            // setblock and spawn happens after capture and must be undone or left alone by reset.
            standIn.run("join alice op", "setblock 3 64 3 sign hello", "alice /br init 40", "tick 10", "wait",
                    "setblock 1 63 1 air", "setblock 2 64 2 stone", "setblock 3 64 3 sign changed",
                    "spawn item 1 64 1", "spawn tnt 1 64 1", "spawn xp_orb 1 64 1", "spawn arrow 1 64 1",
                    "spawn falling_block 1 64 1", "spawn mob 1 64 1", "spawn item 500 64 500");
            // Restoring also runs over ticks; twenty are enough for 16 chunks, and the last line
            // is the completion message.
            List<String> out = standIn.run("/shuufps reset", "tick 20");
            assertEquals("[chat alice] [FPS] Arena restored.", out.get(out.size() - 1));
            // Grass returns at 1 63 1, the stone turns back into air and the sign gets its
            // captured text; of the spawned entities only the mob and the item 500 blocks away,
            // outside the arena, are kept.
            assertEquals(List.of("block 1 63 1: minecraft:grass_block", "block 2 64 2: minecraft:air",
                    "block 3 64 3: minecraft:oak_sign \"hello\"", "entity mob at 1.0 64.0 1.0",
                    "entity item at 500.0 64.0 500.0 (minecraft:diamond_sword x1)", "2 entities"),
                    standIn.run("block 1 63 1", "block 2 64 2", "block 3 64 3", "entities"));
            assertTrue(standIn.run("info alice").get(1).contains(", adventure, "));
        }
    }

    @Test
    void backupLoadsAfterARestartAndStopWaitsForTheWrite() {
        try (StandIn standIn = new StandIn(world)) {
            // This StandIn closes after capture but before any wait, so the meta.dat check below
            // shows that closing waits for the pending write.
            standIn.run("join alice op", "alice /br init 40", "tick 10");
        }
        assertTrue(Files.exists(backup("meta.dat")));
        try (StandIn standIn = new StandIn(world)) {
            standIn.run("join alice op", "wait", "setblock 0 63 0 stone");
            // The second StandIn loaded the backup at startup, so reset works without a new init.
            assertEquals("[chat alice] [FPS] Restoring arena (16 chunks)...", standIn.run("/shuufps reset").get(0));
            standIn.run("tick 10");
            assertEquals(List.of("block 0 63 0: minecraft:grass_block"), standIn.run("block 0 63 0"));
            // The saved centre came back as well, since backup runs here without set center.
            assertEquals("[chat alice] [FPS] Backing up arena (16 chunks)...", standIn.run("/shuufps backup").get(0));
        }
    }

    @Test
    void aBackupWithoutMetaIsNotLoaded() throws Exception {
        try (StandIn standIn = new StandIn(world)) {
            standIn.run("/br init 40", "tick 10", "wait");
        }
        // The region files stay, but without meta.dat the whole backup must count as absent.
        Files.delete(backup("meta.dat"));
        try (StandIn standIn = new StandIn(world)) {
            assertEquals(List.of("[error console] No arena backup exists. Use /shuufps backup first."),
                    standIn.run("wait", "/shuufps reset"));
        }
    }

    @Test
    void aConfigWithoutTheSettingsFlagCountsWhenAllFourSettingsArePresent() throws Exception {
        // A config written directly, holding a size and the four settings but no settings flag.
        CompoundTag config = new CompoundTag();
        config.m_128405_("Size", 40);
        for (String key : List.of("WarTime", "ShrinkAmount", "ShrinkTime", "Lives"))
            config.m_128405_(key, 5);
        Files.createDirectories(backup(""));
        try (OutputStream out = Files.newOutputStream(backup("arena_config.dat"))) {
            NbtIo.m_128947_(config, out);
        }
        // An empty answer means start accepted the config; a refusal would print an error line.
        try (StandIn standIn = new StandIn(world)) {
            assertEquals(List.of(), standIn.run("/br start"));
        }
        // After this call on the Lives key and a rewrite, start must no longer accept the config
        // and prints a refusal.
        config.m_128473_("Lives");
        try (OutputStream out = Files.newOutputStream(backup("arena_config.dat"))) {
            NbtIo.m_128947_(config, out);
        }
        try (StandIn standIn = new StandIn(world)) {
            assertFalse(standIn.run("/br start").isEmpty());
        }
    }

    @Test
    void refusals() {
        try (StandIn standIn = new StandIn(world)) {
            // Reset fails on the missing backup, backup on the missing centre, and init on its
            // minimum size of 11.
            assertEquals(List.of("[error console] No arena backup exists. Use /shuufps backup first.",
                    "[error console] Arena center/size not set. Use /br set center <size> or /br init <size>.",
                    "[error console] Integer must not be less than 11, found 5"),
                    standIn.run("/shuufps reset", "/shuufps backup", "/br init 5"));
            // This init starts a capture that is never ticked, so it is still in progress for the
            // next two commands.
            standIn.run("/br init 40");
            assertEquals(List.of("[error console] A backup or restore is already in progress.",
                    "[error console] A backup or restore is already in progress."),
                    standIn.run("/shuufps backup", "/br init 40"));
        }
    }
}
