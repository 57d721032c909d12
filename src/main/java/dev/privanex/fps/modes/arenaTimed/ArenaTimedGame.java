/*
 * Runs one timed arena match as a static state machine that tick() advances once per server tick.
 * start() sets up the world border, game rules, loadouts and shared stats, then enters RUNNING.
 * When the countdown ends, the match moves to RESULTS_DELAY, where the winner titles are shown. It
 * then moves to RESULTS_SHOWN, where the final results are shown, and then to ENDING, where the
 * arena is cleaned and a snapshot restore begins. The phase, both tick counters and the loadout
 * map are static and shared, so one match exists at a time, and stop() or reset() return it to
 * IDLE.
 */
package dev.privanex.fps.modes.arenaTimed;

import dev.privanex.fps.arena.ArenaSafety;
import dev.privanex.fps.arena.ArenaSnapshot;
import dev.privanex.fps.shared.Loadout;
import dev.privanex.fps.shared.MatchPhase;
import dev.privanex.fps.shared.PlayerMatchStats;
import dev.privanex.fps.shared.SharedMatchStats;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.border.WorldBorder;

public final class ArenaTimedGame {
    private static final int TICKS_PER_SECOND = 20;
    /**
     * At 20 ticks per second, 60 ticks is 3 seconds between the winner title and the final
     * results, and 120 ticks is 6 seconds of results before cleanup.
     */
    private static final int POST_TITLE_TICKS = 60;
    private static final int POST_RESULTS_TICKS = 120;

    private enum Phase {
        IDLE,
        RUNNING,
        RESULTS_DELAY,
        RESULTS_SHOWN,
        ENDING
    }

    private record TimedOutcome(Set<UUID> winners, Set<UUID> draws) {
    }

    /**
     * A competitor is either one solo player or a whole team, with kills, deaths and lives summed
     * over its members.
     */
    private record CompetitorScore(int kills, int deaths, int lives, Set<UUID> members) {
    }
    private static Phase phase = Phase.IDLE;
    private static int timerTicks;
    private static int phaseTicks;
    /**
     * Holds the loadout class drawn for each player at start, so a respawn brings back the same
     * class for the rest of the match.
     */
    private static final Map<UUID, Loadout.LoadoutClass> PLAYER_LOADOUTS = new HashMap<>();

    private ArenaTimedGame() {
    }

    public static boolean isRunning() {
        return phase == Phase.RUNNING;
    }

    public static boolean isActive() {
        return phase != Phase.IDLE;
    }

    public static void start(MinecraftServer server, double centerX, double centerZ, int borderSize, int durationSeconds) {
        ServerLevel level = server.m_129783_();
        WorldBorder border = level.m_6857_();
        border.m_61949_(centerX, centerZ);
        border.m_61917_(borderSize);
        border.m_61952_(5);

        PLAYER_LOADOUTS.clear();
        // The duration becomes ticks, so 300 seconds gives 6000 ticks of RUNNING.
        timerTicks = durationSeconds * TICKS_PER_SECOND;
        phaseTicks = 0;
        phase = Phase.RUNNING;

        ArenaSafety.setAllPlayersSurvival(server);
        // Settings go first so that the raised max health is already set when prepareParticipants
        // refills each player's health to the maximum.
        ArenaTimedGameSettings.initiate(server);

        ArenaTimedPlayers.prepareParticipants(server, level, centerX, centerZ, borderSize, PLAYER_LOADOUTS);
        // The stats roster uses the same skip filter as prepareParticipants, so the players who
        // get a loadout are the players listed in the stats.
        SharedMatchStats.startMatch(server, "arena_timed", eligiblePlayers(server), -1);
        SharedMatchStats.setTimerSeconds(server, durationSeconds);

        ArenaTimedAnnouncements.broadcast(server, "Arena Timed started. Border: " + borderSize + " blocks. Duration: " + durationSeconds + "s.");
    }

    public static void stop(MinecraftServer server) {
        // The recorded game rules and max health are restored before the cleanup, and the phase
        // only returns to IDLE at the end through reset().
        ArenaTimedGameSettings.end(server);
        ArenaSafety.clearGroundItems(server);
        ArenaSafety.clearPlayerInventories(server);
        ArenaSafety.setAllPlayersAdventure(server);
        resetBorder(server);
        SharedMatchStats.clear(server);
        reset();

        ArenaTimedAnnouncements.broadcast(server, "Arena Timed stopped.");
    }

    /**
     * Clears only the in-memory match state; the border, inventories and rules are left untouched.
     */
    public static void reset() {
        phase = Phase.IDLE;
        timerTicks = 0;
        phaseTicks = 0;
        PLAYER_LOADOUTS.clear();
    }

    public static void resetBorder(MinecraftServer server) {
        WorldBorder border = server.m_129783_().m_6857_();
        border.m_61917_(border.m_61963_());
        // The border is recentred on the world origin whatever centre start() used.
        border.m_61949_(0.0D, 0.0D);
    }

    public static void onPlayerDeath(ServerPlayer player) {
        if (!isActive()) {
            return;
        }
        MinecraftServer server = player.m_20194_();
        if (server != null) {
            // Deaths are only synced to the shared stats here; lives and kills are tracked by
            // SharedMatchStats.
            SharedMatchStats.syncAll(server);
        }
    }

    public static void onPlayerRespawn(ServerPlayer player) {
        // Respawns during RESULTS_DELAY and RESULTS_SHOWN still get a loadout and a drop, but
        // during ENDING they are left alone so the arena cleanup is not refilled.
        if (!isActive() || phase == Phase.ENDING) {
            return;
        }
        ArenaTimedGameSettings.applyRevisedMaxHealth(player);
        ArenaTimedPlayers.respawnToDrop(player, PLAYER_LOADOUTS);
    }

    public static void tick(MinecraftServer server) {
        if (phase == Phase.IDLE) {
            return;
        }

        // Each branch returns, so a tick advances at most one phase. ENDING shares the
        // RESULTS_SHOWN branch and retries the reset every tick until stop() sets IDLE.
        if (phase == Phase.RUNNING) {
            timerTicks--;
            // The countdown is checked before any display update, so the tick that reaches zero
            // ends the match instead of showing 0.
            if (timerTicks <= 0) {
                finishByTimer(server);
                return;
            }

            // The shown seconds change once every 20 ticks and use integer division, so 5990 ticks
            // left shows 299.
            if (server.m_129921_() % TICKS_PER_SECOND == 0) {
                SharedMatchStats.setTimerSeconds(server, timerTicks / TICKS_PER_SECOND);
            }
            return;
        }

        if (phase == Phase.RESULTS_DELAY) {
            phaseTicks++;
            if (phaseTicks >= POST_TITLE_TICKS) {
                phase = Phase.RESULTS_SHOWN;
                phaseTicks = 0;
                // The final results only become visible once the title has had its 60 ticks on
                // screen.
                SharedMatchStats.setShowFinalResults(server, true);
            }
            return;
        }

        if (phase == Phase.RESULTS_SHOWN || phase == Phase.ENDING) {
            phaseTicks++;
            if (phaseTicks >= POST_RESULTS_TICKS) {
                phase = Phase.ENDING;
                resetArenaAndGame(server);
            }
        }
    }

    private static void finishByTimer(MinecraftServer server) {
        TimedOutcome outcome = determineOutcome(server);
        ArenaTimedAnnouncements.announceWinnersLosersAndDraws(server, outcome.winners(), outcome.draws());

        phase = Phase.RESULTS_DELAY;
        phaseTicks = 0;
        SharedMatchStats.setTimerSeconds(server, 0);
        SharedMatchStats.setPhase(server, MatchPhase.POST_GAME);
        // The results are hidden first, so players see the title alone during RESULTS_DELAY.
        SharedMatchStats.setShowFinalResults(server, false);
    }

    private static TimedOutcome determineOutcome(MinecraftServer server) {
        List<PlayerMatchStats> rows = SharedMatchStats.getServerRows(server);
        Map<String, CompetitorScore> competitors = new HashMap<>();

        for (PlayerMatchStats row : rows) {
            // A player with a blank team name is keyed by their own id, so two solo players are
            // never merged.
            if (row.teamName().isBlank()) {
                Set<UUID> members = new HashSet<>();
                members.add(row.playerId());
                competitors.put("solo:" + row.playerId(), new CompetitorScore(row.kills(), row.deaths(), row.livesLeft(), members));
                continue;
            }

            String key = "team:" + row.teamName();
            CompetitorScore prior = competitors.get(key);
            // Each team row builds a new record from the previous totals. For example, rows of 3
            // kills, 1 death, 2 lives and 2 kills, 2 deaths, 1 life give 5, 3, 3.
            Set<UUID> members = prior == null ? new HashSet<>() : new HashSet<>(prior.members());
            members.add(row.playerId());

            int kills = row.kills() + (prior == null ? 0 : prior.kills());
            int deaths = row.deaths() + (prior == null ? 0 : prior.deaths());
            int lives = row.livesLeft() + (prior == null ? 0 : prior.lives());
            competitors.put(key, new CompetitorScore(kills, deaths, lives, members));
        }

        if (competitors.isEmpty()) {
            return new TimedOutcome(Set.of(), Set.of());
        }

        // Competitors are compared by kills, then deaths, then lives, best first. The one min()
        // returns and every competitor equal to it on all three keys count as top.
        Comparator<CompetitorScore> rankOrder = Comparator
            .comparingInt(CompetitorScore::kills).reversed()
            .thenComparingInt(CompetitorScore::deaths)
            .thenComparing(Comparator.comparingInt(CompetitorScore::lives).reversed());

        // Because kills are reversed, min() picks the most kills. For example, A with 5 kills and
        // 3 deaths against B with 5 kills and 2 deaths gives B.
        CompetitorScore best = competitors.values().stream().min(rankOrder).orElse(null);
        if (best == null) {
            return new TimedOutcome(Set.of(), Set.of());
        }

        Set<UUID> topMembers = new HashSet<>();
        int topCount = 0;
        for (CompetitorScore score : competitors.values()) {
            if (rankOrder.compare(score, best) == 0) {
                topCount++;
                topMembers.addAll(score.members());
            }
        }

        // Two or more competitors tied on all three keys produce no winners, and all their members
        // become draws.
        if (topCount > 1) {
            return new TimedOutcome(Set.of(), topMembers);
        }

        // A single top competitor makes each of its members a winner, so a whole team wins
        // together; everyone else is shown as having lost.
        return new TimedOutcome(topMembers, Set.of());
    }

    private static List<ServerPlayer> eligiblePlayers(MinecraftServer server) {
        // Uses the same player filter as ArenaTimedPlayers.prepareParticipants.
        return server.m_6846_().m_11314_().stream()
            .filter(player -> !player.m_5833_() && !player.m_7500_())
            .toList();
    }

    private static void resetArenaAndGame(MinecraftServer server) {
        // While a snapshot operation is busy, nothing is cleared or stopped on this call; the phase
        // stays ENDING, so tick() retries.
        if (ArenaSnapshot.isBusy()) {
            return;
        }

        ArenaSafety.clearGroundItems(server);
        ArenaSafety.clearPlayerInventories(server);
        ArenaSafety.setAllPlayersAdventure(server);

        // The phase is ENDING here, so stop() runs; it repeats the clearing, restores the settings
        // and sets IDLE, which ends the tick retries.
        if (isActive()) {
            stop(server);
        }

        if (!ArenaSnapshot.hasBackup()) {
            // The match has already been stopped by this point, so a missing backup only skips the
            // restore.
            ArenaTimedAnnouncements.broadcast(server, "No arena backup exists to restore.");
            return;
        }

        ArenaSnapshot.beginRestore(server);
    }
}
