/*
 * Plays Battle Royale matches to their end through StandIn commands and reads the shared stats
 * rows. The tests check lives running out into spectating, how a winning player or team or a lone
 * Nice Death is chosen, the stop and restore a hundred ticks after the outcome, death during the
 * drop, self-kills, and out-of-combat regeneration. The started helper configures and begins a
 * match, then returns an open StandIn for the test to close.
 */
package dev.privanex.fps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dev.privanex.fps.shared.PlayerMatchStats;
import dev.privanex.fps.shared.SharedMatchStats;

class BattleRoyaleOutcomeTest {
    @TempDir
    Path world;

    /** A Battle Royale started with those lives, the players joined as ops, with or without a backup. */
    private StandIn started(int lives, boolean backup, String... players) {
        StandIn standIn = new StandIn(world);
        for (String player : players)
            standIn.run("join " + player + " op");
        // With a backup, init sets centre and settings together and the settings commands repeat
        // them; otherwise only the centre is set, so no arena backup exists at the end.
        standIn.run(backup ? "/br init 40 60 30 30 " + lives : "/br set center 40",
                "/br settings lives " + lives, "/br settings warTime 60", "/br settings shrinkAmount 30",
                "/br settings shrinkTime 30", "tick 10", "wait");
        // Any argument containing "=" is also split, and the part after it is sent as that
        // player's team before start.
        for (String player : players)
            if (player.contains("=")) {
                String[] team = player.split("=");
                standIn.run("team " + team[0] + " " + team[1]);
            }
        standIn.run("/br start");
        return standIn;
    }

    @Test
    void livesRunOutIntoSpectatingAndTheLastPlayerWins() {
        try (StandIn standIn = started(2, true, "a", "b", "c")) {
            // With two lives, the first death leaves one, and the respawn hands out the full
            // loadout and drop again.
            List<String> out = standIn.run("kill a b", "respawn a");
            assertTrue(out.contains("[chat a] Lives remaining: 1"));
            assertTrue(String.join("\n", standIn.run("inv a")).contains("slot 0: cgm:assault_rifle"));
            assertTrue(standIn.run("info a").get(0).contains(" 500.00 "));
            assertEquals(List.of("[chat a] You are out of lives and now spectating."),
                    standIn.run("kill a b", "respawn a"));
            assertTrue(standIn.run("info a").get(1).contains("spectator"));
            // Even after being forced back into survival and killed again, a stays at 0 lives
            // rather than going negative.
            standIn.run("gamemode a survival", "kill a", "respawn a");
            assertEquals(0, SharedMatchStats.getServerRows(standIn.server().server()).stream()
                    .filter(row -> row.playerName().equals("a")).findFirst().get().livesLeft());
            // c dies twice and uses both lives, which leaves b as the only player with lives left.
            standIn.run("kill c", "respawn c");
            out = standIn.run("kill c");
            // Every player, including the spectating a, is shown the winner title.
            assertTrue(out.contains("[title a] b Won the Game!") && out.contains("[chat c] [BR] b won the game!"));
        }
    }

    @Test
    void theLastTeamStandingWins() {
        try (StandIn standIn = started(1, true, "a", "b", "c")) {
            // Teams are set after start; c dying on the only life leaves just blue, and the
            // subtitle lists its members.
            standIn.run("team a blue", "team b blue", "team c red");
            List<String> out = standIn.run("kill c a");
            assertTrue(out.contains("[title b] blue Won the Game!") && out.contains("[subtitle b] a, b"), out.toString());
        }
    }

    @Test
    void aLonePlayerOrOneTeamCanOnlyEndInANiceDeath() {
        // A single participant cannot win, so that player's death ends the match as Nice Death.
        try (StandIn standIn = started(1, true, "a")) {
            List<String> out = standIn.run("kill a");
            assertTrue(out.contains("[title a] Nice Death") && out.contains("[chat a] [BR] Nice death."));
        }
        // Reopens the directory whose backup and one-life settings the first match saved, so start
        // needs no setup; a and b share team blue.
        try (StandIn standIn = new StandIn(world)) {
            standIn.run("join a op", "join b op", "team a blue", "team b blue", "wait", "/br start");
            // While b is still alive a's death decides nothing; once b dies the whole team is out
            // and the result is Nice Death.
            assertFalse(standIn.run("kill a").contains("[title a] Nice Death"));
            assertTrue(standIn.run("kill b").contains("[title a] Nice Death"));
        }
    }

    @Test
    void twoTeamlessSurvivorsLeaveTheMatchRunning() {
        try (StandIn standIn = started(1, true, "a", "b", "c")) {
            // With one life each and no teams, a's death still leaves b and c, so no title
            // appears.
            assertEquals(List.of(), standIn.run("kill a").stream().filter(line -> line.contains("[title")).toList());
            assertTrue(standIn.run("kill b").contains("[title a] c Won the Game!"));
        }
    }

    @Test
    void aHundredTicksAfterTheOutcomeTheGameStopsAndTheArenaIsRestored() {
        try (StandIn standIn = started(1, true, "a", "b", "c")) {
            // a and c die, leaving b; 99 ticks after that outcome the game is still running.
            standIn.run("kill a b", "respawn a", "kill c b", "tick 99");
            List<String> out = standIn.run("tick 1");
            assertTrue(out.contains("[chat a] [BR] The game has been stopped."), out.toString());
            assertTrue(out.contains("[chat a] [FPS] Restoring arena (16 chunks)..."));
            assertTrue(standIn.run("tick 10").contains("[chat b] [FPS] Arena restored."));
            List<String> info = standIn.run("info a");
            // After the restore, a stands at the arena centre, one block above 64, in adventure
            // mode.
            assertTrue(info.get(0).startsWith("a: overworld 0.50 65.00 0.50") && info.get(1).contains("adventure"));
        }
        world = world.resolve("without-backup");
        try (StandIn standIn = started(1, false, "a", "b")) {
            List<String> out = standIn.run("kill a b", "tick 100");
            assertTrue(out.contains("[chat b] [BR] No arena backup exists to restore."), out.toString());
        }
    }

    @Test
    void aDeathMidDropDropsTheChestItemAndOneOutsideAMatchCostsNoLife() {
        try (StandIn standIn = started(2, false, "a", "b")) {
            // a dies right after start, while still dropping, so the dropped item is the
            // chestplate the elytra replaced.
            standIn.run("kill a b");
            assertTrue(standIn.run("entities").get(0).endsWith("(minecraft:leather_chestplate x1)"));
            // a dies outside any match between the stop and the new start; the new match still
            // gives two lives, so only the later death costs one.
            standIn.run("/br stop", "respawn a", "kill a", "respawn a", "/br start");
            assertTrue(standIn.run("kill a b", "respawn a").contains("[chat a] Lives remaining: 1"));
        }
    }

    @Test
    void aKillOfOneselfCountsADeathButNoKill() {
        try (StandIn standIn = started(3, false, "a", "b")) {
            // a kills itself and then kills b: the first counts as a death only, the second as a
            // kill.
            standIn.run("kill a a", "kill b a");
            List<PlayerMatchStats> rows = SharedMatchStats.getServerRows(standIn.server().server());
            // Each row is formatted as name, kills, deaths and lives left.
            assertEquals(List.of("a 1 1 2", "b 0 1 2"), rows.stream()
                    .map(r -> r.playerName() + " " + r.kills() + " " + r.deaths() + " " + r.livesLeft()).toList());
        }
    }

    @Test
    void rechargeRegeneratesOutOfCombatDuringAMatch() {
        try (StandIn standIn = started(3, false, "a", "b")) {
            // Ten damage followed by 119 ticks is still one tick short of the 120-tick
            // out-of-combat delay.
            standIn.run("hurt a 10", "tick 119");
            assertTrue(standIn.run("info a").get(2).contains("effects []"));
            standIn.run("tick 1");
            assertTrue(standIn.run("info a").get(2).contains("effects [regeneration (amplifier 5, 100 ticks)]"));
            // Five ticks of that regeneration restore five health.
            assertTrue(standIn.run("tick 5", "info a").get(1).contains("health 35.0/40.0"));
            // New damage removes the effect and restarts the 120-tick count.
            assertTrue(standIn.run("hurt a 1", "info a").get(2).contains("effects []"));
            assertTrue(standIn.run("tick 119", "info a").get(2).contains("effects []"));
            // Fifty ticks into the new regeneration, health is full and the effect is gone even
            // though its 100 ticks have not run out.
            standIn.run("tick 50");
            List<String> info = standIn.run("info a");
            assertTrue(info.get(1).contains("health 40.0/40.0") && info.get(2).contains("effects []"), info.toString());
            // Once the game has stopped, b does not regain lost health over 200 ticks.
            standIn.run("/br stop", "hurt b 5", "tick 200");
            assertTrue(standIn.run("info b").get(1).contains("health 15.0/20.0"));
        }
    }
}
