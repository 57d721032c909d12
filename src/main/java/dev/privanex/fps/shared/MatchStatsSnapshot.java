/*
 * Carries the match state and player list the leaderboard reads; empty() gives an idle phase,
 * timer -1, no local player and no players.
 */
package dev.privanex.fps.shared;

import java.util.List;
import java.util.UUID;

public record MatchStatsSnapshot(MatchPhase phase, String modeId, int timerSeconds, boolean showFinalResults,
        UUID localPlayerId, List<PlayerMatchStats> players) {

    public static MatchStatsSnapshot empty() {
        return new MatchStatsSnapshot(MatchPhase.IDLE, "", -1, false, null, List.of());
    }
}
