// Stand-in for the host: the online players and the operator list.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> operators = new HashSet<>();

    public List<ServerPlayer> m_11314_() {
        return players;
    }

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer player : players)
            if (player.m_20148_().equals(id))
                return player;
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        // Matches the name exactly here; the game's lookup ignores case.
        for (ServerPlayer player : players)
            if (player.m_36316_().getName().equals(name))
                return player;
        return null;
    }

    public boolean m_11303_(GameProfile profile) {
        return operators.contains(profile.getId());
    }

    public void setOp(GameProfile profile, boolean op) {
        if (op)
            operators.add(profile.getId());
        else
            operators.remove(profile.getId());
    }

    public void m_240416_(Component message, boolean actionBar) {
        // Only players get the message here; the game also shows it in the server console.
        for (ServerPlayer player : List.copyOf(players))
            player.m_5661_(message, actionBar);
    }
}
