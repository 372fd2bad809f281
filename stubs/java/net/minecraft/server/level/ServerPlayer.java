// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer (1.20.1, SRG names where the mod uses them): a connected player,
// with the chat and system messages delivered to it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.nio.charset.StandardCharsets;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(this);
    private final MinecraftServer server;
    private final List<Component> chat = new ArrayList<>(), system = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
        setUUID(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    @Override public int getPermissionLevel() { return server.getPlayerList().isOp(this) ? 4 : 0; }
    /** Chat lines shown to this player, in order. */
    public List<Component> chat() { return chat; }
    /** System and action-bar messages shown to this player, in order. */
    public List<Component> systemMessages() { return system; }
    public void receiveChat(Component content) { chat.add(content); }
    public void sendSystemMessage(Component message) { system.add(message); }
    @Override public void teleportTo(double x, double y, double z) { f_8906_.m_9774_(x, y, z, m_146908_(), m_146909_()); }
}
