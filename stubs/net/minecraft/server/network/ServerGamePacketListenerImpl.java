// Stand-in for the host: a player's connection; titles it receives are printed.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /**
     * Prints titles and subtitles and drops the rest; the game sends each packet to its client.
     */
    public void m_9829_(Packet<?> packet) {
        String name = player.m_36316_().getName();
        if (packet instanceof ClientboundSetTitleTextPacket title)
            player.m_20194_().print("[title " + name + "] " + title.text().getString());
        else if (packet instanceof ClientboundSetSubtitleTextPacket subtitle)
            player.m_20194_().print("[subtitle " + name + "] " + subtitle.text().getString());
    }
}
