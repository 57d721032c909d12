// Stand-in for the host: teams and which player is on which.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new HashMap<>();
    private final Map<String, PlayerTeam> teamOfPlayer = new HashMap<>();

    public PlayerTeam getOrCreateTeam(String name) {
        return teams.computeIfAbsent(name, PlayerTeam::new);
    }

    /**
     * Only updates this map; the game's scoreboard also adds the player to the team's own player
     * set.
     */
    public void setTeam(String playerName, PlayerTeam team) {
        if (team == null)
            teamOfPlayer.remove(playerName);
        else
            teamOfPlayer.put(playerName, team);
    }

    public PlayerTeam getPlayersTeam(String playerName) {
        return teamOfPlayer.get(playerName);
    }
}
