/*
 * Holds the server's match state and each player's kills, deaths and lives, keyed by UUID in
 * static fields, and turns them into snapshots sent to clients. The phase is IDLE, RUNNING or
 * POST_GAME, and the state also has a mode id, a countdown and a results flag. startMatch,
 * setPhase, setTimerSeconds, setShowFinalResults and clear send a snapshot to every online player
 * right away. ensurePlayerTracked, setLives, recordDeath and recordKill only change the maps, so
 * clients see those changes after the next syncAll or syncOne. A separate volatile field keeps the
 * last snapshot received on the client, written by the network handler and read by the HUD.
 */
package dev.privanex.fps.shared;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;

// Tracks authoritative scoreboard-style match stats and pushes snapshots to clients.
public final class SharedMatchStats {
    private static MatchPhase phase = MatchPhase.IDLE;
    private static String modeId = "";
    private static int timerSeconds = -1;
    private static boolean showFinalResults;

    private static final Map<UUID, Integer> KILLS = new HashMap<>();
    private static final Map<UUID, Integer> DEATHS = new HashMap<>();
    private static final Map<UUID, Integer> LIVES = new HashMap<>();

    /**
     * Volatile, so a snapshot written on one thread is visible to readers on another; it holds the
     * empty snapshot until the first one is set.
     */
    private static volatile MatchStatsSnapshot clientSnapshot = MatchStatsSnapshot.empty();

    private SharedMatchStats() {
    }

    /**
     * Resets every map and sets the timer to -1, then seeds each participant with zero kills and
     * deaths and startingLives lives, then syncs.
     */
    public static void startMatch(MinecraftServer server, String mode, List<ServerPlayer> participants, int startingLives) {
        phase = MatchPhase.RUNNING;
        modeId = mode == null ? "" : mode;
        timerSeconds = -1;
        showFinalResults = false;

        KILLS.clear();
        DEATHS.clear();
        LIVES.clear();

        for (ServerPlayer player : participants) {
            UUID id = player.m_20148_();
            KILLS.put(id, 0);
            DEATHS.put(id, 0);
            LIVES.put(id, startingLives);
        }

        syncAll(server);
    }

    public static void setPhase(MinecraftServer server, MatchPhase newPhase) {
        phase = newPhase;
        syncAll(server);
    }

    public static void setTimerSeconds(MinecraftServer server, int seconds) {
        // Values below -1 are raised to -1, the no-timer value that the HUD hides.
        timerSeconds = Math.max(-1, seconds);
        syncAll(server);
    }

    public static void setShowFinalResults(MinecraftServer server, boolean show) {
        showFinalResults = show;
        syncAll(server);
    }

    public static void clear(MinecraftServer server) {
        phase = MatchPhase.IDLE;
        modeId = "";
        timerSeconds = -1;
        showFinalResults = false;
        KILLS.clear();
        DEATHS.clear();
        LIVES.clear();
        syncAll(server);
    }

    /**
     * Adds missing entries only; a player already tracked keeps their counts.
     */
    public static void ensurePlayerTracked(ServerPlayer player, int defaultLives) {
        UUID id = player.m_20148_();
        KILLS.putIfAbsent(id, 0);
        DEATHS.putIfAbsent(id, 0);
        LIVES.putIfAbsent(id, defaultLives);
    }

    public static void setLives(ServerPlayer player, int livesLeft) {
        // Ignored outside a match; lives are clamped so a negative argument stores 0.
        if (phase == MatchPhase.IDLE) {
            return;
        }
        LIVES.put(player.m_20148_(), Math.max(0, livesLeft));
    }

    public static void recordDeath(ServerPlayer victim) {
        if (phase == MatchPhase.IDLE) {
            return;
        }

        UUID victimId = victim.m_20148_();
        // merge starts an absent victim at 1 and otherwise adds one.
        DEATHS.merge(victimId, 1, Integer::sum);
    }

    public static void recordKill(ServerPlayer killer) {
        if (phase == MatchPhase.IDLE) {
            return;
        }
        KILLS.merge(killer.m_20148_(), 1, Integer::sum);
    }

    public static boolean isMatchActive() {
        return phase != MatchPhase.IDLE;
    }

    public static int getKills(UUID playerId) {
        return KILLS.getOrDefault(playerId, 0);
    }

    // mode-level helper: returns rows for online players sorted for scoreboard display
    public static List<PlayerMatchStats> getServerRows(MinecraftServer server) {
        return buildServerSnapshot(server, null).players();
    }

    public static void syncAll(MinecraftServer server) {
        // Rows are built once; each player gets the same header and row list with their own local
        // id.
        MatchStatsSnapshot snapshot = buildServerSnapshot(server, null);

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            SharedUiNetworking.sendStatsSnapshot(player, withLocalPlayer(snapshot, player.m_20148_()));
        }
    }

    public static void syncOne(ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return;
        }

        MatchStatsSnapshot snapshot = buildServerSnapshot(server, player.m_20148_());
        SharedUiNetworking.sendStatsSnapshot(player, snapshot);
    }

    /**
     * Rows cover online players only: a player missing from the maps shows 0 kills, deaths and
     * lives, and tracked players who are offline are left out.
     */
    private static MatchStatsSnapshot buildServerSnapshot(MinecraftServer server, UUID localPlayerId) {
        List<PlayerMatchStats> rows = new ArrayList<>();

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            UUID id = player.m_20148_();
            // The team is cast to PlayerTeam; its colour is taken from the team's formatting only
            // when that formatting has an RGB value, otherwise it stays null.
            PlayerTeam team = (PlayerTeam) player.m_5647_();
            Integer teamColor = null;
            if (team != null && team.m_7414_() != null && team.m_7414_().m_126665_() != null) {
                teamColor = team.m_7414_().m_126665_();
            }
            rows.add(new PlayerMatchStats(
                    id,
                    player.m_36316_().getName(),
                    team,
                    team == null ? "" : team.m_83364_().getString(),
                    teamColor,
                    KILLS.getOrDefault(id, 0),
                    DEATHS.getOrDefault(id, 0),
                    LIVES.getOrDefault(id, 0)
            ));
        }

        // Sort with team first so team modes are visually grouped
        rows.sort(Comparator.comparing(PlayerMatchStats::teamName)
                .thenComparing(Comparator.comparingInt(PlayerMatchStats::kills).reversed())
                .thenComparing(Comparator.comparingInt(PlayerMatchStats::deaths))
                .thenComparing(Comparator.comparingInt(PlayerMatchStats::livesLeft).reversed())
                .thenComparing(PlayerMatchStats::playerName, String.CASE_INSENSITIVE_ORDER));

        // Rows are frozen with List.copyOf after sorting by team name, kills descending, deaths
        // ascending, lives descending, then name ignoring case; two teammates with 5 kills and 2
        // versus 1 deaths list the 1-death player first.
        return new MatchStatsSnapshot(phase, modeId, timerSeconds, showFinalResults, localPlayerId, List.copyOf(rows));
    }

    /**
     * Keeps the header and the same row list, replacing only the local player id.
     */
    private static MatchStatsSnapshot withLocalPlayer(MatchStatsSnapshot source, UUID localPlayerId) {
        return new MatchStatsSnapshot(
                source.phase(),
                source.modeId(),
                source.timerSeconds(),
                source.showFinalResults(),
                localPlayerId,
                source.players()
        );
    }

    public static void setClientSnapshot(MatchStatsSnapshot snapshot) {
        clientSnapshot = snapshot;
    }

    public static MatchStatsSnapshot getClientSnapshot() {
        return clientSnapshot;
    }

    public static void clearClientSnapshot() {
        clientSnapshot = MatchStatsSnapshot.empty();
    }
}
