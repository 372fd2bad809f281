// Stand-in for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl (1.20.1, SRG names where the mod uses them):
// a player's connection; it keeps every packet sent to the player, and moves the player when the server teleports it.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;
    private final List<Object> sent = new ArrayList<>();
    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    public void m_9774_(double x, double y, double z, float yRot, float xRot) { player.moveTo(x, y, z); player.setRot(yRot, xRot); }
    public void send(Object packet) { sent.add(packet); }
    public List<Object> sent() { return sent; }
    public <T> List<T> sent(Class<T> type) { return sent.stream().filter(type::isInstance).map(type::cast).toList(); }
}
