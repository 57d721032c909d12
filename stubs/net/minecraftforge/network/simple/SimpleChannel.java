// Stand-in for Forge: a channel of numbered message types. A message to the player whose client
// this process runs is encoded to bytes, decoded and handled on the client; to any other player it
// is encoded and goes no further.
package net.minecraftforge.network.simple;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class SimpleChannel {
    private final ResourceLocation name;
    private final String version;
    private final Predicate<String> clientAccepts;
    private final Map<Class<?>, MessageType<?>> types = new LinkedHashMap<>();

    public SimpleChannel(ResourceLocation name, String version, Predicate<String> clientAccepts) {
        this.name = name;
        this.version = version;
        this.clientAccepts = clientAccepts;
    }

    private record MessageType<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
            Optional<NetworkDirection> direction) {
        // The direction argument is ignored here.
        types.put(type, new MessageType<>(id, encoder, decoder, handler));
    }

    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        MessageType<M> type = (MessageType<M>) types.get(message.getClass());
        if (type == null)
            throw new IllegalArgumentException("Unregistered message " + message.getClass() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.m_130130_(type.id());
        type.encoder().accept(message, buf);
        // The version check runs on every message, against this channel's own version; Forge
        // checks the remote peer's version once, when it connects.
        if (!(target.target() instanceof ServerPlayer player) || !Minecraft.m_91087_().isClientOf(player)
                || !clientAccepts.test(version))
            return;
        FriendlyByteBuf received = new FriendlyByteBuf(buf.toByteArray());
        int id = received.m_130242_();
        // Each registered type with this id decodes and handles the message at once, on the
        // calling thread; Forge dispatches it on the network thread.
        for (MessageType<?> candidate : types.values())
            if (candidate.id() == id)
                receive(candidate, received);
    }

    private static <M> void receive(MessageType<M> type, FriendlyByteBuf buf) {
        M decoded = type.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context();
        type.handler().accept(decoded, () -> context);
    }
}
