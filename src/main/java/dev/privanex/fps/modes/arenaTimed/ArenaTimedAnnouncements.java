/*
 * Shows end-of-match titles and sends prefixed chat lines to every online player.
 * announceWinnersLosersAndDraws labels each player from the two id sets: draws first, then
 * winners, and anyone in neither set is shown as having lost. broadcast puts an aqua "[AT] " tag
 * in front of a white message.
 */
package dev.privanex.fps.modes.arenaTimed;

import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

final class ArenaTimedAnnouncements {
    private ArenaTimedAnnouncements() {
    }

    static void announceWinnersLosersAndDraws(MinecraftServer server, Set<UUID> winners, Set<UUID> draws) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            boolean isDraw = draws.contains(player.m_20148_());
            boolean isWinner = winners.contains(player.m_20148_());

            // Draw is checked before winner, so a player id found in both sets is shown DRAW.
            String label = isDraw ? "DRAW" : isWinner ? "WINNER" : "LOST";
            ChatFormatting color = isDraw ? ChatFormatting.YELLOW : isWinner ? ChatFormatting.GOLD : ChatFormatting.RED;

            Component title = Component.m_237113_(label).m_130944_(color, ChatFormatting.BOLD);
            Component subtitle = Component.m_237119_();

            // The animation packet is sent before the text so the timings apply to this title: 10
            // ticks fade in, 40 ticks on screen, 20 ticks fade out.
            player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 40, 20));
            player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(title));
            // An empty subtitle replaces any subtitle left over from an earlier title.
            player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(subtitle));
        }
    }

    static void broadcast(MinecraftServer server, String message) {
        server.m_6846_().m_240416_(Component.m_237113_("[AT] ").m_130940_(ChatFormatting.AQUA)
                .m_7220_(Component.m_237113_(message).m_130940_(ChatFormatting.WHITE)), false);
    }
}
