// Stand-in for Forge's net.minecraftforge.network.simple.SimpleChannel: indexed messages with encoder, decoder and handler. A sent
// message is written to a FriendlyByteBuf (index first) and read back; every player's connection records what it was sent, and
// for the client's own player the handler runs on the client.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final String version;
    private final Map<Integer, MessageBuilder<?>> messages = new TreeMap<>();

    public SimpleChannel(ResourceLocation name, String version) { this.name = name; this.version = version; }
    public ResourceLocation getName() { return name; }
    public String getVersion() { return version; }
    /** Registered message classes by index. */
    public Map<Integer, Class<?>> messages() { Map<Integer, Class<?>> out = new TreeMap<>(); messages.forEach((i, m) -> out.put(i, m.type)); return out; }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int index, NetworkDirection direction) { return new MessageBuilder<>(this, type, index, direction); }

    /**
     * Encodes and decodes in memory for each player instead of sending over a network, so a broken
     * encoder or decoder fails here.
     */
    public void send(PacketDistributor.PacketTarget target, Object message) {
        for (ServerPlayer player : target.players()) {
            FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
            MessageBuilder<?> builder = messages.values().stream().filter(m -> m.type == message.getClass()).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("Unregistered message " + message.getClass()));
            buffer.m_130130_(builder.index);
            builder.write(message, buffer);
            MessageBuilder<?> reader = messages.get(buffer.m_130242_());
            Object decoded = reader.decoder.apply(buffer);
            if (buffer.readableBytes() > 0) throw new IllegalStateException("Message " + reader.type + " left " + buffer.readableBytes() + " bytes unread");
            player.f_8906_.send(decoded);
            // The handler runs inline only when the player is the local client's own player; other
            // players just get the decoded message recorded on their connection.
            if (Minecraft.m_91087_() != null && Minecraft.m_91087_().player == player) reader.handle(decoded);
        }
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int index;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int index, NetworkDirection direction) { this.channel = channel; this.type = type; this.index = index; this.direction = direction; }
        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) { this.encoder = encoder; return this; }
        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) { this.decoder = decoder; return this; }
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) { this.consumer = consumer; return this; }
        public void add() {
            if (channel.messages.containsKey(index)) throw new IllegalArgumentException("Duplicate message index " + index);
            channel.messages.put(index, this);
        }
        private void write(Object message, FriendlyByteBuf buffer) { encoder.accept(type.cast(message), buffer); }
        private void handle(Object message) {
            NetworkEvent.Context context = new NetworkEvent.Context(direction);
            consumer.accept(type.cast(message), () -> context);
            // Forge's consumerMainThread marks the packet handled itself; this stub throws unless
            // the handler calls setPacketHandled(true).
            if (!context.getPacketHandled()) throw new IllegalStateException("Message " + type + " was not marked handled");
        }
    }
}
