/*
 * Sends chat lines of the form "[prefix] message", with the prefix in its given color and the
 * message in white. The short overloads use prefix "FPS" in dark purple. broadcast reaches every
 * player in the server's player list; broadcastToOps reaches only those that pass the list's check
 * on their profile.
 */
package dev.privanex.fps.shared;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ModBroadcasts {
    public static void broadcast(MinecraftServer server, String message) {
        broadcast(server, message, "FPS", ChatFormatting.DARK_PURPLE);
    }

    public static void broadcast(MinecraftServer server, String message, String prefix, ChatFormatting prefixColor) {
        server.m_6846_().m_11314_().forEach((player) -> {
            broadcastToPlayer(player, message, prefix, prefixColor);
        });
    }

    public static void broadcastToOps(MinecraftServer server, String message) {
        broadcastToOps(server, message, "FPS", ChatFormatting.DARK_PURPLE);
    }

    public static void broadcastToOps(MinecraftServer server, String message, String prefix, ChatFormatting prefixColor) {
        server.m_6846_().m_11314_().forEach((player) -> {
            if (server.m_6846_().m_11303_(player.m_36316_())) {
                broadcastToPlayer(player, message, prefix, prefixColor);
            }
        });
    }

    public static void broadcastToPlayer(ServerPlayer player, String message, String prefix, ChatFormatting prefixColor) {
        // The message component is appended to the prefix component, so each keeps its own color;
        // the trailing space belongs to the prefix.
        player.m_213846_(Component.m_237113_("[" + prefix + "] ").m_130940_(prefixColor)
                .m_7220_(Component.m_237113_(message).m_130940_(ChatFormatting.WHITE)));
    }
}
