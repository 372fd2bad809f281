// Stand-in for Minecraft's net.minecraft.server.players.PlayerList (1.20.1, SRG names where the mod uses them): the players on the
// server, its operators, chat broadcast, joining and logging out (posts PlayerLoggedOutEvent).
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();
    public PlayerList(MinecraftServer server) { this.server = server; }

    /**
     * Returns a copy; Minecraft's returns the live list.
     */
    public List<ServerPlayer> m_11314_() { return List.copyOf(players); }
    /**
     * Ignores source and bound type and logs nothing to the console, unlike Minecraft's.
     */
    public void m_243063_(PlayerChatMessage message, CommandSourceStack source, ChatType.Bound type) {
        for (ServerPlayer player : players) player.receiveChat(message.content());
    }

    /** Puts a new player with this name into the level at the position. */
    public ServerPlayer placeNewPlayer(String name, ServerLevel level, double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(server, level, name);
        player.moveTo(x, y, z);
        level.addFreshEntity(player);
        players.add(player);
        return player;
    }
    public void remove(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.m_146870_();
        players.remove(player);
    }
    /**
     * Case-sensitive here; Minecraft's matches names ignoring case.
     */
    public ServerPlayer getPlayerByName(String name) { return players.stream().filter(p -> p.getScoreboardName().equals(name)).findFirst().orElse(null); }
    public void op(ServerPlayer player) { ops.add(player.m_20148_()); }
    public boolean isOp(ServerPlayer player) { return ops.contains(player.m_20148_()); }
}
