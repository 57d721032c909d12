/*
 * Checks setting up and running Battle Royale through StandIn commands. The tests cover what start
 * does to the border, the game rules and each survival participant (position, health, boss bar,
 * weapons, team helmet, drop elytra), how rounds shrink the border down to ten blocks, and how the
 * drop cancels fall damage and hands back the chest item. They also cover where a helmet's colour
 * comes from, what stop puts back, max health for players offline at the stop, and the start
 * refusals. Most tests use arena(), which returns only after init and its backup have finished.
 */
package dev.privanex.fps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

class BattleRoyaleTest {
    /**
     * The exact helmet tag expected for team red, compared as text.
     */
    private static final String RED = "{display:{color:16733525}}";

    @TempDir
    Path world;

    /** An initialised arena at 0.5, 0.5 with the given settings and the players joined as ops. */
    private StandIn arena(String settings, String... players) {
        StandIn standIn = new StandIn(world);
        for (String player : players)
            standIn.run("join " + player + " op");
        // The settings string is war time, shrink amount, shrink time and lives, as the start
        // message for "60 30 30 3" shows: first shrink in 60 seconds, 3 lives.
        standIn.run("/br init 40 " + settings, "tick 10", "wait");
        return standIn;
    }

    private static String joined(List<String> lines) {
        return String.join("\n", lines);
    }

    @Test
    void startSetsUpTheArenaAndEveryParticipant() {
        try (StandIn standIn = arena("60 30 30 3", "a", "b", "c")) {
            // a and b are put on team red and c has no team, so only a and b should wear a helmet.
            standIn.run("team a red red", "team b red");
            List<String> out = standIn.run("/br start");
            assertTrue(out.contains("[chat c] [BR] The battle has begun! Border: 40 blocks. First shrink in 60 seconds. Lives: 3."));
            assertEquals(List.of("border: centre 0.5 0.5, size 40.0, target 40.0, warning 5 blocks",
                    "rules: naturalRegeneration=false, keepInventory=true, doMobSpawning=false, difficulty=NORMAL"),
                    standIn.run("border", "rules"));
            for (String player : List.of("a", "b", "c")) {
                List<String> info = standIn.run("info " + player);
                // Split on spaces, the first info line holds x, y and z at indexes 2, 3 and 4.
                String[] position = info.get(0).split(" ");
                assertEquals("500.00", position[3]);
                // Each player spawns within 16 blocks of the centre on both axes, at height 500.
                assertTrue(Math.abs(Double.parseDouble(position[2]) - 0.5) <= 16);
                assertTrue(Math.abs(Double.parseDouble(position[4]) - 0.5) <= 16);
                assertTrue(info.get(1).contains("health 40.0/40.0") && info.get(1).contains("survival"), info.get(1));
                // The boss bar counts down the 60-second war time.
                assertTrue(info.get(3).endsWith("boss bar \"Border shrinks in 1:00\" yellow 1.00"));
                String inv = joined(standIn.run("inv " + player));
                assertTrue(inv.contains("slot 0: cgm:assault_rifle x1 {AmmoCount:40,Attachments:{Scope:{id:\"cgm:medium_scope\",Count:1b},Stock:{id:\"cgm:tactical_stock\",Count:1b}}}"));
                assertTrue(inv.contains("slot 1: cgm:pistol x1 {AmmoCount:16}"));
                // Slot 2 may hold any one of four heavy weapons, so the test accepts each of them.
                assertTrue(inv.matches("(?s).*slot 2: cgm:(mini_gun|heavy_rifle|shotgun|bazooka) .*"));
                assertTrue(inv.contains("slot 9: cgm:basic_bullet x64") && inv.contains("cgm:weighted_stock x1"));
                for (int slot = 5; slot <= 8; slot++)
                    assertTrue(inv.contains("slot " + slot + ": "));
                assertTrue(inv.contains("slot 38: minecraft:elytra x1") && inv.contains("display:{Name:\"Drop Elytra\"}"));
                assertEquals(!player.equals("c"), inv.contains("slot 39: minecraft:leather_helmet x1 " + RED));
                // Every stack must keep its count after being saved to a tag and loaded back.
                Inventory inventory = standIn.server().server().m_6846_().getPlayerByName(player).m_150109_();
                for (int slot = 0; slot < inventory.m_6643_(); slot++) {
                    ItemStack stack = inventory.m_8020_(slot);
                    assertEquals(stack.getCount(), ItemStack.m_41712_(stack.m_41739_(new CompoundTag())).getCount(), "slot " + slot);
                }
            }
        }
    }

    @Test
    void creativePlayersAreLeftOutAndALonePlayerIsWarned() {
        try (StandIn standIn = arena("60 30 30 3", "a", "b")) {
            // With b in creative mode, a is the only participant, so start warns that no win is
            // possible and leaves b untouched.
            standIn.run("gamemode b creative");
            assertTrue(standIn.run("/br start").contains(
                    "[actionbar a] No Winning Condition Possible: Only One Player/Team"));
            assertEquals(List.of(), standIn.run("inv b"));
            assertTrue(standIn.run("info b").get(1).contains("creative"));
        }
    }

    @Test
    void roundsShrinkTheBorderDownToTen() {
        try (StandIn standIn = arena("60 30 30 3", "a", "b")) {
            // War time 60 is 1200 ticks; then the first shrink runs from 40 to 10 blocks over 30
            // seconds, or 600 ticks.
            standIn.run("/br start", "tick 1200");
            assertTrue(standIn.run("info a").get(3).endsWith("boss bar \"Border shrinking to 10 blocks: 0:30\" red 1.00"));
            // 300 ticks is half of the 600, so the border is halfway, at 25.
            assertEquals(List.of("border: centre 0.5 0.5, size 25.0, target 10.0, warning 5 blocks"),
                    standIn.run("tick 300", "border"));
            assertEquals(List.of("[chat a] [BR] The border has reached its final size of 10 blocks!",
                    "[chat b] [BR] The border has reached its final size of 10 blocks!",
                    "border: centre 0.5 0.5, size 10.0, target 10.0, warning 5 blocks"), standIn.run("tick 300", "border"));
            assertTrue(standIn.run("info a").get(3).endsWith("boss bar \"Final border: 10 blocks\" purple 1.00"));
        }
    }

    @Test
    void eachShrinkStartsFromTheLastTarget() {
        try (StandIn standIn = new StandIn(world)) {
            // A 100-block arena with one-second war and shrink times and 30 blocks taken per
            // shrink.
            standIn.run("join a op", "join b op", "/br set center 100", "/br settings warTime 1",
                    "/br settings shrinkAmount 30", "/br settings shrinkTime 1", "/br settings lives 1", "/br start");
            // Each round is 20 ticks of war and 20 ticks of shrinking, with targets 70, 40 and 10,
            // each 30 below the last.
            for (String target : List.of("70", "40", "10")) {
                standIn.run("tick 20");
                assertTrue(standIn.run("info a").get(3).contains("Border shrinking to " + target + " blocks: 0:01"));
                standIn.run("tick 20");
            }
            // Shrinking stops at ten, since another 30 would go below that.
            assertTrue(standIn.run("info a").get(3).contains("Final border: 10 blocks"));
        }
    }

    @Test
    void theDropCancelsFallAndListedDamageThenHandsBackTheChestItem() {
        try (StandIn standIn = arena("60 30 30 3", "a", "b")) {
            // During the drop, a 100-block fall and the two named damage sources do nothing, while
            // plain damage still counts.
            standIn.run("/br start", "fall a 100", "hurt a 5 f_268671_", "hurt a 5 f_268576_");
            assertTrue(standIn.run("info a").get(1).contains("health 40.0/40.0"));
            assertTrue(standIn.run("hurt a 5", "info a").get(1).contains("health 35.0/40.0"));
            standIn.run("tick 20", "land a", "tick 1");
            assertTrue(joined(standIn.run("inv a")).contains("slot 38: minecraft:leather_chestplate x1\n"));
            // b rejoins mid-drop and still has the elytra 25 ticks later, a 50-block fall is
            // cancelled, and one tick after that the chest item is back.
            standIn.run("leave b", "join b op", "tick 25");
            assertTrue(joined(standIn.run("inv b")).contains("slot 38: minecraft:elytra"));
            assertTrue(standIn.run("fall b 50", "info b").get(1).contains("health 40.0/40.0"));
            standIn.run("tick 1");
            assertTrue(joined(standIn.run("inv b")).contains("slot 38: minecraft:leather_chestplate"));
        }
    }

    @Test
    void teamColourComesFromTheTeamColourOrItsName() {
        try (StandIn standIn = arena("60 30 30 3", "a", "b")) {
            // The team command takes a name and an optional colour: a is on light_blue coloured
            // blue, while b's dark_green team has no colour, so b's helmet colour comes from the
            // name.
            standIn.run("team a light_blue blue", "team b dark_green");
            standIn.run("/br start");
            assertTrue(joined(standIn.run("inv a")).contains("leather_helmet x1 {display:{color:5592575}}"));
            assertTrue(joined(standIn.run("inv b")).contains("leather_helmet x1 {display:{color:6192150}}"));
        }
    }

    @Test
    void stopPutsEverythingBack() {
        try (StandIn standIn = arena("60 30 30 3", "a", "b")) {
            // The item spawned during the game must be cleared by the stop.
            standIn.run("/br start", "spawn item 1 64 1");
            assertEquals(List.of("[chat a] [BR] The game has been stopped.", "[chat b] [BR] The game has been stopped.",
                    "[error console] No game is running."), standIn.run("/br stop", "/br stop"));
            // The border returns to its default centre and size, the rules go back, and no
            // entities remain.
            assertEquals(List.of("border: centre 0.0 0.0, size 59999968.0, target 59999968.0, warning 5 blocks",
                    "rules: naturalRegeneration=true, keepInventory=false, doMobSpawning=true, difficulty=EASY",
                    "0 entities"), standIn.run("border", "rules", "entities"));
            assertEquals(List.of(), standIn.run("inv a"));
            // The inventory is emptied, health returns to 20 and the player is in adventure mode.
            assertTrue(standIn.run("info a").get(1).contains("health 20.0/20.0, food 20 (saturation 20.0), adventure"));
        }
    }

    @Test
    void aPlayerOfflineAtTheStopGetsTheirMaxHealthBackAtLogin() {
        try (StandIn standIn = arena("60 30 30 3", "a", "b")) {
            // Leaving and rejoining during the match keeps max health at 40.
            standIn.run("/br start", "leave b", "join b op");
            assertTrue(standIn.run("info b").get(1).contains("health 40.0/40.0"));
            standIn.run("leave b", "/br stop", "join b op");
            assertTrue(standIn.run("info b").get(1).contains("health 20.0/20.0"));
            // A further start and stop with b online still ends at 20.
            standIn.run("/br start", "/br stop");
            assertTrue(standIn.run("info b").get(1).contains("health 20.0/20.0"));
        }
    }

    @Test
    void startRefusals() {
        try (StandIn standIn = new StandIn(world)) {
            standIn.run("join a op", "/br init 40");
            assertTrue(standIn.run("/br start").get(0).contains("Game settings not set."));
            standIn.run("/br settings lives 3", "/br settings warTime 1", "/br settings shrinkAmount 5",
                    "/br settings shrinkTime 1");
            // The settings are now complete, but the capture started by init has not finished.
            assertEquals(List.of("[error console] Wait for the current backup or restore to finish."),
                    standIn.run("/br start"));
            standIn.run("tick 10", "wait", "/at start 30");
            assertEquals(List.of("[error console] Arena Timed is currently active. Stop it before starting Battle Royale."),
                    standIn.run("/br start"));
            standIn.run("/at stop", "/br start");
            assertEquals(List.of("[error console] A game is already running."), standIn.run("/br start"));
            assertEquals(List.of("[error a] This command must be run in the Overworld."),
                    standIn.run("tp a 0 64 0 nether", "a /br start"));
        }
    }
}
