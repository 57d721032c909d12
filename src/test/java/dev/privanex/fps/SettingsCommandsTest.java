/*
 * Checks the /br settings and set center commands through StandIn: their replies, that the values
 * reach battleroyale_backup/arena_config.dat and come back in a new StandIn over the same
 * directory, and the refusals for non-ops, values below their minimum, and callers outside the
 * Overworld.
 */
package dev.privanex.fps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsCommandsTest {
    @TempDir
    Path world;

    @Test
    void settingsAnswerAndAreStoredInTheConfigFile() {
        try (StandIn standIn = new StandIn(world)) {
            // "wait" lets the config write finish and prints nothing, so the four replies are the
            // only lines.
            assertEquals(List.of("[feedback console] War time set.", "[feedback console] Shrink amount set.",
                    "[feedback console] Shrink time set.", "[feedback console] Lives set."),
                    standIn.run("/br settings warTime 60", "/br settings shrinkAmount 30",
                            "/br settings shrinkTime 20", "/br settings lives 3", "wait"));
        }
        assertTrue(Files.exists(world.resolve("battleroyale_backup/arena_config.dat")));
    }

    @Test
    void centreIsTheCallersPositionForBothModes() {
        try (StandIn standIn = new StandIn(world)) {
            standIn.run("join alice op", "tp alice 10.5 64 -20.5");
            // The centre is taken from the caller's x and z, and /at set center gives the same
            // answer.
            assertEquals(List.of("[feedback alice] Arena center set to 10.5, -20.5 with size 40."),
                    standIn.run("alice /br set center 40"));
            assertEquals(List.of("[feedback alice] Arena center set to 10.5, -20.5 with size 40."),
                    standIn.run("alice /at set center 40"));
        }
    }

    @Test
    void settingsAndCentreComeBackAfterARestart() {
        try (StandIn standIn = new StandIn(world)) {
            standIn.run("/br settings warTime 60", "/br settings shrinkAmount 30", "/br settings shrinkTime 20",
                    "/br settings lives 3", "/br set center 40", "wait");
        }
        try (StandIn standIn = new StandIn(world)) {
            // Settings and centre were reloaded, so start accepts them; the answer is empty
            // because no player is online, and a second start finds the game already running.
            assertEquals(List.of(), standIn.run("/br start"));
            assertEquals(List.of("[error console] A game is already running."), standIn.run("/br start"));
        }
    }

    @Test
    void startRefusesWhenOnlyTheCentreWasStored() {
        try (StandIn standIn = new StandIn(world)) {
            standIn.run("/br set center 40", "wait");
        }
        try (StandIn standIn = new StandIn(world)) {
            assertTrue(standIn.run("/br start").get(0).startsWith("[error console] Game settings not set."));
        }
    }

    @Test
    void refusals() {
        try (StandIn standIn = new StandIn(world)) {
            // bob is not an op, and alice is an op placed in the nether.
            standIn.run("join bob", "join alice op", "tp alice 0 64 0 nether");
            // To a non-op, br is not a known command at all.
            assertEquals(List.of("[error bob] Unknown command: br"), standIn.run("bob /br settings lives 3"));
            assertEquals(List.of("[error console] Integer must not be less than 11, found 5"),
                    standIn.run("/br set center 5"));
            assertEquals(List.of("[error console] Integer must not be less than 0, found -1"),
                    standIn.run("/br settings lives -1"));
            assertEquals(List.of("[error alice] This command must be run in the Overworld."),
                    standIn.run("alice /br set center 40"));
        }
    }
}
