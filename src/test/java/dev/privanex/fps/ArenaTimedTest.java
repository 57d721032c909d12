/*
 * Starts Arena Timed matches through StandIn commands. The tests check the start setup, a loadout
 * and drop for survival players on every spawn, lives that never run out, winners by kill count
 * summed per team when the timer ends, the delayed results and the stop that restores the arena,
 * and the refusals of /at start. The started helper returns an open StandIn that each test closes;
 * tests that need a second match point world at a new subdirectory so that match begins in an
 * empty world.
 */
package dev.privanex.fps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dev.privanex.fps.shared.SharedMatchStats;

class ArenaTimedTest {
    @TempDir
    Path world;

    /** Arena Timed of 30 seconds on a 40-block arena (with a backup or not) and the players joined as ops. */
    private StandIn started(boolean backup, String... players) {
        StandIn standIn = new StandIn(world);
        for (String player : players)
            standIn.run("join " + player + " op");
        // With backup true, init captures the arena and the ten ticks and wait finish it;
        // otherwise only the centre is set, so the end of the match has nothing to restore. A
        // 30-second duration ends the timer after 600 ticks.
        standIn.run(backup ? "/at init 40" : "/at set center 40", "tick 10", "wait", "/at start 30");
        return standIn;
    }

    private static List<String> titles(List<String> out) {
        // Only title lines carry each player's result, so the others are dropped.
        return out.stream().filter(line -> line.startsWith("[title")).toList();
    }

    @Test
    void startGivesEverySurvivalPlayerALoadoutAndADrop() {
        try (StandIn standIn = new StandIn(world)) {
            // d is in creative mode, so start passes over d.
            standIn.run("join a op", "join d op", "gamemode d creative", "/at init 40", "tick 10", "wait");
            assertTrue(standIn.run("/at start 30").contains("[chat a] [AT] Arena Timed started. Border: 40 blocks. Duration: 30s."));
            assertEquals(List.of("border: centre 0.5 0.5, size 40.0, target 40.0, warning 5 blocks",
                    "rules: naturalRegeneration=false, keepInventory=true, doMobSpawning=false, difficulty=NORMAL"),
                    standIn.run("border", "rules"));
            List<String> info = standIn.run("info a");
            // A started player is dropped from height 500 with max health raised to 40.
            assertTrue(info.get(0).contains(" 500.00 ") && info.get(1).contains("health 40.0/40.0"));
            String inv = String.join("\n", standIn.run("inv a"));
            assertTrue(inv.contains("slot 0: cgm:assault_rifle") && inv.contains("display:{Name:\"Drop Elytra\"}"));
            // The creative player is given nothing.
            assertEquals(List.of(), standIn.run("inv d"));
        }
    }

    @Test
    void respawnsGetALoadoutAndADropAndLivesNeverRunOut() {
        try (StandIn standIn = started(false, "a", "b")) {
            for (int i = 0; i < 3; i++) {
                // Three times over, b is killed by a, lands, and respawns; each respawn drops b
                // from 500 again with the elytra in slot 38.
                standIn.run("kill b a", "tick 20", "land b", "tick 1", "respawn b");
                assertTrue(standIn.run("info b").get(0).contains(" 500.00 "));
                assertTrue(String.join("\n", standIn.run("inv b")).contains("slot 38: minecraft:elytra"));
            }
            // Row 1 is b, whose lives still read -1 after three deaths, so Arena Timed never
            // counts them down.
            assertEquals(-1, SharedMatchStats.getServerRows(standIn.server().server()).get(1).livesLeft());
        }
    }

    @Test
    void theMostKillsWinWhenTheTimerEnds() {
        try (StandIn standIn = started(false, "a", "b", "c")) {
            // "kill x y" records x as killed by y, so a ends with three kills and b and c with
            // none; 599 ticks leave the timer one tick short of 600.
            standIn.run("kill b a", "respawn b", "kill b a", "respawn b", "kill c a", "respawn c", "tick 599");
            assertEquals(List.of("[title a] WINNER", "[title b] LOST", "[title c] LOST"), titles(standIn.run("tick 1")));
        }
    }

    @Test
    void teamsAreSummedAndTiesDraw() {
        try (StandIn standIn = started(false, "a", "b", "c")) {
            // a and c share team blue: b kills a, a kills b and c kills b, so blue totals two
            // kills against one for b.
            standIn.run("team a blue", "team c blue", "kill a b", "respawn a", "kill b a", "respawn b",
                    "kill b c", "respawn b");
            assertEquals(List.of("[title a] WINNER", "[title b] LOST", "[title c] WINNER"), titles(standIn.run("tick 600")));
        }
        // A fresh subdirectory gives the second match an empty world.
        world = world.resolve("tie");
        try (StandIn standIn = started(false, "a", "b", "c")) {
            // a and b have one kill each and c none, so the top score is shared: a and b draw and
            // c loses.
            standIn.run("kill a b", "respawn a", "kill b a", "respawn b");
            assertEquals(List.of("[title a] DRAW", "[title b] DRAW", "[title c] LOST"), titles(standIn.run("tick 600")));
        }
    }

    @Test
    void resultsShowSixtyTicksLaterThenTheGameStopsAndTheArenaIsRestored() {
        try (StandIn standIn = started(true, "a", "b")) {
            // 600 ticks to the timer's end plus 59 leave the results one tick short of their
            // 60-tick delay.
            standIn.run("tick 659");
            assertFalse(SharedMatchStats.getClientSnapshot().showFinalResults());
            standIn.run("tick 1");
            assertTrue(SharedMatchStats.getClientSnapshot().showFinalResults());
            // After the results come 119 quiet ticks; the 120th, tick 780 overall, stops the game
            // and begins the restore.
            assertEquals(List.of(), standIn.run("tick 119"));
            List<String> out = standIn.run("tick 1");
            assertTrue(out.contains("[chat a] [AT] Arena Timed stopped.") && out.contains("[chat a] [FPS] Restoring arena (16 chunks)..."));
            // Restoring 16 chunks takes ten ticks; after it, the rules and max health are back at
            // their normal values.
            assertTrue(standIn.run("tick 10").contains("[chat b] [FPS] Arena restored."));
            assertEquals(List.of("rules: naturalRegeneration=true, keepInventory=false, doMobSpawning=true, difficulty=EASY"),
                    standIn.run("rules"));
            assertTrue(standIn.run("info a").get(1).contains("health 20.0/20.0"));
        }
        world = world.resolve("backup-at-the-end");
        try (StandIn standIn = started(true, "a", "b")) {
            // b leaves, and a backup starts one tick before the stop; the stop waits for it, so
            // the stopped message only comes after capture, the disk write and one more tick.
            standIn.run("leave b", "tick 779", "/shuufps backup");
            assertTrue(standIn.run("tick 1", "tick 10", "wait", "tick 1").contains("[chat a] [AT] Arena Timed stopped."));
            // b was offline at the stop and gets max health 20 back on rejoining.
            assertTrue(standIn.run("join b op", "info b").get(1).contains("health 20.0/20.0"));
        }
        world = world.resolve("without-backup");
        try (StandIn standIn = started(false, "a")) {
            // Without a backup, the stop reports that nothing can be restored.
            assertTrue(standIn.run("tick 780").contains("[chat a] [AT] No arena backup exists to restore."));
        }
    }

    @Test
    void stopEndsTheMatch() {
        try (StandIn standIn = started(false, "a", "b")) {
            assertEquals(List.of("[chat a] [AT] Arena Timed stopped.", "[chat b] [AT] Arena Timed stopped.",
                    "[error console] No Arena Timed game is running."), standIn.run("/at stop", "/at stop"));
            assertEquals(List.of("rules: naturalRegeneration=true, keepInventory=false, doMobSpawning=true, difficulty=EASY"),
                    standIn.run("rules"));
        }
    }

    @Test
    void startRefusals() {
        try (StandIn standIn = new StandIn(world)) {
            // The missing centre is reported first; a duration of 0 then fails the minimum of 1.
            assertEquals(List.of("[error console] Arena center/size not set. Use /at set center <size> or /at init <size>.",
                    "[error console] Integer must not be less than 1, found 0"), standIn.run("/at start 30", "/at start 0"));
            standIn.run("/at init 40");
            // init began a capture that has not been ticked yet.
            assertEquals(List.of("[error console] Wait for the current backup or restore to finish."), standIn.run("/at start 30"));
            standIn.run("tick 10", "wait", "/br settings lives 1", "/br start");
            assertEquals(List.of("[error console] Battle Royale is currently active. Stop it before starting Arena Timed."),
                    standIn.run("/at start 30"));
            standIn.run("/br stop", "/at start 30");
            assertEquals(List.of("[error console] An Arena Timed game is already running."), standIn.run("/at start 30"));
        }
    }
}
