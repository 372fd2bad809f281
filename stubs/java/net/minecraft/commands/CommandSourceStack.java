// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack (1.20.1, SRG names where the mod uses them): who runs a
// command (a player or the console), with its permission level and where feedback goes.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private static final SimpleCommandExceptionType NOT_PLAYER = new SimpleCommandExceptionType(Component.m_237113_("A player is required to run this command here"));
    private final MinecraftServer server;
    private final Entity entity;
    private final String name;
    private final int permission;

    public CommandSourceStack(MinecraftServer server, Entity entity, String name, int permission) { this.server = server; this.entity = entity; this.name = name; this.permission = permission; }

    public MinecraftServer getServer() { return server; }
    public Entity getEntity() { return entity; }
    public String getTextName() { return name; }
    public boolean m_6761_(int level) { return permission >= level; }
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw NOT_PLAYER.create();
    }
    /**
     * Ignores broadcastToAdmins: when it is true the game also relays the message to the other
     * operators, while here only the source itself is told.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        if (entity instanceof ServerPlayer player) player.sendSystemMessage(message.get());
        else if (entity == null) server.consoleLog().add(message.get());
    }
}
