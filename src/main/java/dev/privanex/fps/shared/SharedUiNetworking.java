/*
 * Carries match-stat snapshots from server to client over one SimpleChannel with a single
 * server-to-client message type. register must run before sendStatsSnapshot, since it binds the
 * packet class to its encoder, decoder and handler. The packet writes the snapshot header, an
 * optional local player id, and each row in a fixed order that decode reads back in the same
 * order. On arrival the handler stores the snapshot where the HUD reads it.
 */
package dev.privanex.fps.shared;

import dev.privanex.fps.BattleRoyale;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class SharedUiNetworking {
    private static final String PROTOCOL_VERSION = "1";
    /**
     * Both acceptance checks require the peer's version to equal "1" exactly, so a peer reporting
     * any other value is treated as incompatible on this channel.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(BattleRoyale.MOD_ID, "shared_ui"),
            () -> PROTOCOL_VERSION,
            version -> PROTOCOL_VERSION.equals(version),
            version -> PROTOCOL_VERSION.equals(version)
    );

    /**
     * Incremented on each registration so every message type gets a distinct id.
     */
    private static int nextMessageId = 0;

    private SharedUiNetworking() {
    }

    public static void register() {
        CHANNEL.registerMessage(
                nextMessageId++,
                StatsSnapshotPacket.class,
                StatsSnapshotPacket::encode,
                StatsSnapshotPacket::decode,
                StatsSnapshotPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
    }

    public static void sendStatsSnapshot(ServerPlayer player, MatchStatsSnapshot snapshot) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new StatsSnapshotPacket(snapshot));
    }

    private record StatsSnapshotPacket(MatchStatsSnapshot snapshot) {
        static void encode(StatsSnapshotPacket packet, FriendlyByteBuf buf) {
            buf.m_130068_(packet.snapshot.phase());
            buf.m_130070_(packet.snapshot.modeId());
            buf.m_130130_(packet.snapshot.timerSeconds());
            buf.writeBoolean(packet.snapshot.showFinalResults());
            // Each nullable field is preceded by a presence boolean, which decode reads before
            // deciding whether to read the value.
            boolean hasLocalPlayer = packet.snapshot.localPlayerId() != null;
            buf.writeBoolean(hasLocalPlayer);
            if (hasLocalPlayer) {
                buf.m_130077_(packet.snapshot.localPlayerId());
            }

            List<PlayerMatchStats> players = packet.snapshot.players();
            buf.m_130130_(players.size());
            for (PlayerMatchStats player : players) {
                buf.m_130077_(player.playerId());
                buf.m_130070_(player.playerName());
                // Only the team's display text is sent, not the team object, so decoded rows carry
                // a null team.
                buf.m_130070_(player.teamDisplayName().getString());
                buf.writeBoolean(player.teamColor() != null);
                if (player.teamColor() != null) {
                    buf.m_130130_(player.teamColor());
                }
                buf.m_130130_(player.kills());
                buf.m_130130_(player.deaths());
                buf.m_130130_(player.livesLeft());
            }
        }

        static StatsSnapshotPacket decode(FriendlyByteBuf buf) {
            MatchPhase phase = buf.m_130066_(MatchPhase.class);
            String modeId = buf.m_130277_();
            // Mirrors encode field for field; a change to one side has to be matched on the other,
            // or every later field is misread.
            int timerSeconds = buf.m_130242_();
            boolean showFinalResults = buf.readBoolean();
            UUID localPlayerId = null;
            if (buf.readBoolean()) {
                localPlayerId = buf.m_130259_();
            }

            int size = buf.m_130242_();
            List<PlayerMatchStats> players = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                UUID playerId = buf.m_130259_();
                String playerName = buf.m_130277_();
                String teamName = buf.m_130277_();
                Integer teamColor = buf.readBoolean() ? buf.m_130242_() : null;

                // Java evaluates arguments left to right, so the three reads yield kills, deaths
                // and lives in the order they were written.
                players.add(new PlayerMatchStats(playerId, playerName, null, teamName, teamColor, buf.m_130242_(), buf.m_130242_(), buf.m_130242_()));
            }

            return new StatsSnapshotPacket(new MatchStatsSnapshot(phase, modeId, timerSeconds, showFinalResults, localPlayerId, List.copyOf(players)));
        }

        static void handle(StatsSnapshotPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            // The snapshot is stored from the context's work queue rather than directly in the
            // handler, and the packet is marked handled right away.
            context.enqueueWork(() -> SharedMatchStats.setClientSnapshot(packet.snapshot));
            context.setPacketHandled(true);
        }
    }
}
