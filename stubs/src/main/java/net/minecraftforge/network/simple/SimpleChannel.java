// Stand-in for Forge 47 (not served here): every message goes through its encoder into a buffer and
// back out of its decoder before its handler runs on the other side of the one-JVM game.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Supplier<String> version;
    private final Predicate<String> clientAccepted;
    private final Predicate<String> serverAccepted;
    private final Map<Class<?>, Codec<?>> byType = new HashMap<>();
    private final Map<Integer, Codec<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        this.name = name;
        this.version = version;
        this.clientAccepted = clientAccepted;
        this.serverAccepted = serverAccepted;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        Codec<M> codec = new Codec<>(index, encoder, decoder, handler);
        this.byType.put(type, codec);
        this.byIndex.put(index, codec);
    }

    /**
     * From the local client to the server; its player is the sender.
     */
    public <M> void sendToServer(M message) {
        // Dropped silently unless the local player is a ServerPlayer, unlike Forge.
        if (Minecraft.m_91087_().f_91074_ instanceof ServerPlayer sender) {
            handle(encode(message), new NetworkEvent.Context(sender));
        }
    }

    /**
     * To a player's client: there is one client, the local player's; another player's message is
     * encoded and dropped.
     */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        FriendlyByteBuf buffer = encode(message);
        if (target.player() == Minecraft.m_91087_().f_91074_) {
            handle(buffer, new NetworkEvent.Context(null));
        }
    }

    public boolean isRegistered(Class<?> type) {
        return this.byType.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    private <M> FriendlyByteBuf encode(M message) {
        // As in the game's handshake, nothing flows unless both sides accept the protocol version.
        if (!this.clientAccepted.test(this.version.get()) || !this.serverAccepted.test(this.version.get())) {
            throw new IllegalStateException("Channel " + this.name + " refuses protocol version " + this.version.get());
        }
        Codec<M> codec = (Codec<M>) this.byType.get(message.getClass());
        if (codec == null) {
            throw new IllegalArgumentException("Invalid message " + message.getClass().getName());
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        buffer.m_130130_(codec.index());
        codec.encoder().accept(message, buffer);
        return buffer;
    }

    @SuppressWarnings("unchecked")
    private <M> void handle(FriendlyByteBuf buffer, NetworkEvent.Context context) {
        Codec<M> codec = (Codec<M>) this.byIndex.get(buffer.m_130242_());
        M decoded = codec.decoder().apply(buffer);
        if (buffer.readableBytes() > 0) {
            throw new IllegalStateException("Message " + decoded.getClass().getName() + " left " + buffer.readableBytes() + " bytes unread");
        }
        // Runs at once on the caller's thread, unlike Forge, which calls handlers on the network
        // thread.
        codec.handler().accept(decoded, () -> context);
    }

    private record Codec<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }
}
