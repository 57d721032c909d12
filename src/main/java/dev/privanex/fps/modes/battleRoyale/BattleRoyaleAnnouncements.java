/*
 * Builds the end-of-match and status messages and sends them to each player in the server's player
 * list. Titles go out as three packets per player. Chat lines go through
 * BattleRoyaleGame.broadcast. The death and win methods pair a title with a matching chat line,
 * and showTitleToAll is the shared path for every title.
 */
package dev.privanex.fps.modes.battleRoyale;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.Team;

public final class BattleRoyaleAnnouncements {
    private BattleRoyaleAnnouncements() {
    }

    public static void showActionBarToAll(MinecraftServer server, String text) {
        // The text is coloured red and built once, then the same message object is sent to each
        // listed player.
        Component message = Component.m_237113_(text).m_130940_(ChatFormatting.RED);
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            player.m_5661_(message, true);
        }
    }

    public static void announceNiceDeath(MinecraftServer server) {
        showTitleToAll(server, Component.m_237113_("Nice Death"), Component.m_237119_());
        BattleRoyaleGame.broadcast(server, "Nice death.");
    }

    public static void announceTeamWin(MinecraftServer server, Team team, List<ServerPlayer> contenders) {
        Component title = Component.m_237113_(team.m_5758_() + " Won the Game!");
        // Contender display names are joined with commas, so two players give "A, B" and an empty
        // list gives an empty subtitle.
        String names = contenders.stream().map(player -> player.m_7755_().getString()).collect(Collectors.joining(", "));
        Component subtitle = Component.m_237113_(names);
        showTitleToAll(server, title, subtitle);
        BattleRoyaleGame.broadcast(server, team.m_5758_() + " won the game!");
    }

    public static void announcePlayerWin(MinecraftServer server, ServerPlayer winner) {
        Component title = winner.m_7755_().m_6881_().m_7220_(Component.m_237113_(" Won the Game!"));
        showTitleToAll(server, title, Component.m_237119_());
        // The chat line uses the plain string form of the winner's name, while the title keeps the
        // name as a component.
        BattleRoyaleGame.broadcast(server, winner.m_7755_().getString() + " won the game!");
    }

    public static void showTitleToAll(MinecraftServer server, Component title, Component subtitle) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // fade in, stay, fade out (ticks)
            player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 100, 20));
            // Timing is sent ahead of the title and subtitle packets for each player.
            player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(title));
            player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(subtitle));
        }
    }
}
