/*
 * Holds one player's match figures. teamDisplayName uses the team object's own component when
 * there is one, otherwise the teamName text, or an empty component when that is null or blank.
 */
package dev.privanex.fps.shared;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.PlayerTeam;

public record PlayerMatchStats(UUID playerId, String playerName, PlayerTeam team, String teamName,
        Integer teamColor, int kills, int deaths, int livesLeft) {

    public Component teamDisplayName() {
        if (team != null) {
            return team.m_83364_();
        }
        return teamName == null || teamName.isBlank() ? Component.m_237113_("") : Component.m_237113_(teamName);
    }
}
