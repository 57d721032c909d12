package dev.privanex.fps.shared;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dev.privanex.fps.StandIn;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerPlayer;

class ClientHudTest {
    @TempDir
    Path world;

    /** Graphics that keep every text drawn, in order. */
    private static final class Recording extends GuiGraphics {
        final List<String> texts = new ArrayList<>();

        Recording() {
            // A 1x1 image is enough because text draws are recorded instead of painted, and
            // rectangle fills into it are only clipped.
            super(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), 1);
        }

        @Override
        public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
            texts.add(text);
            // The returned end position is just x, so text chained on it would overlap, which does
            // not matter because only the strings are compared.
            return x;
        }
    }

    /**
     * Draws one frame as the client, with tab standing for the player-list key being held, and
     * returns every text in draw order.
     */
    private static List<String> frame(StandIn standIn, boolean tab) {
        Recording graphics = new Recording();
        standIn.server().drawFrame(graphics, tab);
        return graphics.texts;
    }

    /** An Arena Timed match with a and b on team red and c alone, played by a's client. */
    private StandIn arenaTimed() {
        StandIn standIn = new StandIn(world);
        // kill b a, kill a c and kill c a leave a with 2 kills and 1 death, b with 0 and 1, and c
        // with 1 and 1, as the assertions below expect; start 125 gives a 125-second clock.
        standIn.run("join a op", "join b op", "join c op", "team a red red", "team b red", "/at set center 40",
                "/at start 125", "kill b a", "respawn b", "kill a c", "respawn a", "kill c a", "respawn c");
        return standIn;
    }

    @Test
    void theHudShowsKillsDeathsLivesAndTheTimeLeft() {
        try (StandIn standIn = arenaTimed()) {
            List<String> texts = frame(standIn, false);
            // x 2, x 1 and x INF are a's kills, deaths and unlimited lives, and 125 seconds shows
            // as 2:05.
            assertTrue(texts.containsAll(List.of("x 2", "x 1", "x INF", "Time Left: 2:05")), texts.toString());
            // Twenty ticks take one second off the clock.
            standIn.run("tick 20");
            assertTrue(frame(standIn, false).contains("Time Left: 2:04"));
        }
        world = world.resolve("battle-royale");
        try (StandIn standIn = new StandIn(world)) {
            standIn.run("join a op", "join b op", "/br set center 40", "/br settings lives 3", "/br start", "kill b a");
            List<String> texts = frame(standIn, false);
            // After kill b a, a has 1 kill, 0 deaths and the 3 lives set above, and this mode
            // draws no timer.
            assertTrue(texts.containsAll(List.of("x 1", "x 0", "x 3")), texts.toString());
            assertFalse(texts.stream().anyMatch(text -> text.startsWith("Time Left")));
        }
    }

    @Test
    void thePlayerListKeyShowsTheMatchPanelDuringAMatch() {
        try (StandIn standIn = new StandIn(world)) {
            standIn.run("join a op", "join b op");
            assertEquals(List.of("a", "b"), frame(standIn, true));
        }
        try (StandIn standIn = arenaTimed()) {
            List<String> texts = frame(standIn, true);
            // The panel is found by its title, so the comparison does not depend on what the frame
            // draws before it.
            int title = texts.indexOf("Match Results");
            // Columns are name, kills, K/D, deaths and lives; red's header adds a's 2 and b's 0
            // kills, and K/D is kills over deaths as a percent, so a's 2/1 gives 200%.
            assertEquals(List.of("Match Results", "Name", "K", "K/D", "D", "L", "red (2 K)",
                    "a", "2", "200%", "1", "INF", "b", "0", "0%", "1", "INF", "c", "1", "100%", "1", "INF"),
                    texts.subList(title, title + 22));
        }
    }

    @Test
    void finalResultsOpenTheResultsScreenOnceAndItsButtonClosesIt() {
        try (StandIn standIn = arenaTimed()) {
            // 2559 ticks leave the results screen closed, and one more tick opens it.
            standIn.run("tick 2559");
            frame(standIn, false);
            assertNull(Minecraft.m_91087_().screen);
            standIn.run("tick 1");
            List<String> texts = frame(standIn, false);
            assertInstanceOf(MatchResultsScreen.class, Minecraft.m_91087_().screen);
            assertTrue(texts.contains("X") && texts.contains("red (2 K)"));
            assertEquals(List.of("screen closed"), standIn.run("click 375 30"));
            // Another frame must not reopen the screen, so results open only once.
            frame(standIn, false);
            assertNull(Minecraft.m_91087_().screen);
        }
    }

    @Test
    void aPlayerWhoJoinsMidMatchGetsTheStatsAtLogin() {
        try (StandIn standIn = arenaTimed()) {
            // d joins mid-match after a leaves, and the snapshot sent at d's login must already
            // hold the running match with d as the local row.
            standIn.run("leave a", "join d");
            MatchStatsSnapshot snapshot = SharedMatchStats.getClientSnapshot();
            assertEquals(MatchPhase.RUNNING, snapshot.phase());
            assertEquals("d", snapshot.players().stream()
                    .filter(row -> row.playerId().equals(snapshot.localPlayerId())).findFirst().get().playerName());
        }
    }

    @Test
    void aSnapshotReachesOnlyThisProcessClientAndSurvivesTheRoundTrip() {
        try (StandIn standIn = new StandIn(world)) {
            standIn.run("join a", "join b");
            ServerPlayer a = standIn.server().server().m_6846_().getPlayerByName("a");
            ServerPlayer b = standIn.server().server().m_6846_().getPlayerByName("b");
            // The rows cover a set and a null team colour, an empty team name and lives of -1 and
            // 3, so the round trip has to keep each value exactly.
            List<PlayerMatchStats> rows = List.of(
                    new PlayerMatchStats(UUID.randomUUID(), "x", null, "blue", 0x3C44AA, 1, 2, -1),
                    new PlayerMatchStats(UUID.randomUUID(), "y", null, "", null, 0, 0, 3));
            MatchStatsSnapshot withLocal = new MatchStatsSnapshot(MatchPhase.POST_GAME, "arena_timed", 7, true,
                    rows.get(0).playerId(), rows);
            SharedUiNetworking.sendStatsSnapshot(a, withLocal);
            assertEquals(withLocal, SharedMatchStats.getClientSnapshot());
            MatchStatsSnapshot withoutLocal = new MatchStatsSnapshot(MatchPhase.RUNNING, "", -1, false, null, List.of());
            // b is not this process's client, so the snapshot sent to b must leave a's unchanged.
            SharedUiNetworking.sendStatsSnapshot(b, withoutLocal);
            assertEquals(withLocal, SharedMatchStats.getClientSnapshot());
            // Sent to a, the empty snapshot replaces the stored one.
            SharedUiNetworking.sendStatsSnapshot(a, withoutLocal);
            assertEquals(withoutLocal, SharedMatchStats.getClientSnapshot());
        }
    }

    private static List<String> panel(PlayerMatchStats... rows) {
        Recording graphics = new Recording();
        MatchLeaderboardPanelRenderer.renderCenteredPanel(graphics, new Font(), 427, 240,
                new MatchStatsSnapshot(MatchPhase.RUNNING, "battle_royale", -1, false, null, List.of(rows)), "T");
        // Skips the title and the five column headers, leaving only group headers and cells.
        return graphics.texts.subList(6, graphics.texts.size());
    }

    private static PlayerMatchStats row(String name, String team, int kills, int deaths) {
        return new PlayerMatchStats(UUID.randomUUID(), name, null, team, null, kills, deaths, 2);
    }

    @Test
    void thePanelGroupsTeamsRanksGroupsAndTrimsLongNames() {
        // Groups rank by kills, so solo's 3 come before Blue's 2, and m's 2 kills come before n's
        // 0 inside Blue; an empty team gets no header, and 3/2 gives 150%, 2/0 gives INF and 0/0
        // gives 0%.
        assertEquals(List.of("solo", "3", "150%", "2", "2", "Blue (2 K)", "m", "2", "INF", "0", "2",
                "n", "0", "0%", "0", "2"),
                panel(row("n", "Blue", 0, 0), row("solo", "", 3, 2), row("m", "Blue", 2, 0)));
        // An 80-character name is shortened and marked with a trailing tilde.
        String name = panel(row("a".repeat(80), "", 0, 0)).get(0);
        assertTrue(name.endsWith("~") && name.length() < 80, name);
    }
}
