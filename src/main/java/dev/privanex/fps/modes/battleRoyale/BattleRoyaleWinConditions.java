/*
 * Works out from the current contenders whether a battle royale round can still be won and, at
 * round end, which outcome applies. It returns each result as an immutable Outcome record. Both
 * entry points read contenders from BattleRoyalePlayers.getContenders with the same lives map and
 * group them into a set of teams, where a null team marks a teamless player.
 */
package dev.privanex.fps.modes.battleRoyale;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.scores.Team;

/**
 * Pure helpers (no scoreboard writes) for battle royale win conditions and round outcomes.
 */
final class BattleRoyaleWinConditions {

    /**
     * NICE_DEATH is returned only when the round began with no possible win and nobody is left;
     * NONE means no result is declared.
     */
    enum OutcomeType {
        NONE,
        NICE_DEATH,
        TEAM_WIN,
        PLAYER_WIN,
    }

    /**
     * @param contenders players still in the fight (empty for {@link OutcomeType#NONE} and {@link OutcomeType#NICE_DEATH})
     */
    record Outcome(
            OutcomeType type,
            Team team,
            List<ServerPlayer> contenders,
            ServerPlayer winner) {

        static Outcome none() {
            return new Outcome(OutcomeType.NONE, null, List.of(), null);
        }

        static Outcome niceDeath() {
            return new Outcome(OutcomeType.NICE_DEATH, null, List.of(), null);
        }

        static Outcome teamWin(Team team, List<ServerPlayer> contenders) {
            return new Outcome(OutcomeType.TEAM_WIN, team, contenders, null);
        }

        static Outcome playerWin(ServerPlayer winner) {
            // List.of rejects null, so winner must be non-null.
            return new Outcome(OutcomeType.PLAYER_WIN, null, List.of(winner), winner);
        }
    }

    private BattleRoyaleWinConditions() {}

    /**
     * Whether a winning state is still possible for those still in the fight.
     * False when at most one contender remains, or everyone remaining is on the same team.
     */
    static boolean hasWinningConditionPossible(MinecraftServer server, Map<UUID, Integer> livesLeft) {
        List<ServerPlayer> contenders = BattleRoyalePlayers.getContenders(server, livesLeft);
        if (contenders.size() <= 1) {
            return false;
        }
        Set<Team> teams = contenders.stream().map(Entity::m_5647_).collect(Collectors.toSet());
        // The HashSet built by toSet keeps a null entry, so one teamless contender makes
        // allOnTeams false.
        boolean allOnTeams = !teams.contains(null);
        if (allOnTeams && teams.size() > 1) {
            return true;
        }
        if (allOnTeams) {
            return false;
        }
        // At least one contender is teamless, so a win stays possible: two teamless players give
        // {null}, and a team A player plus a teamless one give {A, null}.
        return true;
    }

    /**
     * End-of-round outcome.
     */
    static Outcome evaluate(
            MinecraftServer server, Map<UUID, Integer> livesLeft, boolean noWinningConditionAtStart) {

        List<ServerPlayer> contenders = BattleRoyalePlayers.getContenders(server, livesLeft);

        // A round that started unwinnable never awards a win; only an empty field is reported.
        if (noWinningConditionAtStart) {
            return contenders.isEmpty() ? Outcome.niceDeath() : Outcome.none();
        }

        if (contenders.isEmpty()) {
            return Outcome.none();
        }

        Set<Team> teams = contenders.stream().map(Entity::m_5647_).collect(Collectors.toSet());
        boolean allOnTeams = !teams.contains(null);

        // This is checked before the single-contender case, so a lone survivor on a team yields
        // TEAM_WIN, not PLAYER_WIN.
        if (allOnTeams && teams.size() == 1) {
            return Outcome.teamWin(teams.iterator().next(), contenders);
        }

        if (contenders.size() == 1) {
            return Outcome.playerWin(contenders.get(0));
        }

        // Several contenders remain, split across teams (for example {A, B}) or with a teamless
        // one among them, so no one has won yet.
        return Outcome.none();
    }
}
