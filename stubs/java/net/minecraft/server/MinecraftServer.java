// Stand-in for Minecraft's net.minecraft.server.MinecraftServer (1.20.1, SRG names where the mod uses them): the overworld and the
// nether, the player list, commands, and the tick loop: ServerTickEvent START, every level ticks, ServerTickEvent END.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.m_135785_(ResourceKey.createRegistryKey(new ResourceLocation("dimension")), new ResourceLocation("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.m_135785_(ResourceKey.createRegistryKey(new ResourceLocation("dimension")), new ResourceLocation("the_nether"));
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList players = new PlayerList(this);
    private final RegistryAccess registries;
    private final Commands commands = new Commands();
    private final List<Component> log = new java.util.ArrayList<>();

    /** Starts the server: its levels, the data-pack damage types, and the commands (RegisterCommandsEvent). */
    public MinecraftServer(List<ResourceLocation> damageTypes) {
        registries = new RegistryAccess(damageTypes);
        // Only the overworld and the nether exist here; Minecraft also creates the End.
        levels.put(OVERWORLD, new ServerLevel(this, OVERWORLD, 1));
        levels.put(NETHER, new ServerLevel(this, NETHER, 2));
        ServerLifecycleHooks.setCurrentServer(this);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    public ServerLevel m_129783_() { return levels.get(OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public Iterable<ServerLevel> m_129785_() { return levels.values(); }
    public PlayerList m_6846_() { return players; }
    public PlayerList getPlayerList() { return players; }
    public RegistryAccess registryAccess() { return registries; }
    public Commands getCommands() { return commands; }
    /** What the server console was told. */
    public List<Component> consoleLog() { return log; }
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, null, "Server", 4); }

    public void tickServer() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        // No LevelTickEvent is posted around each level here, unlike Forge's server.
        for (ServerLevel level : levels.values()) level.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    public void stopServer() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        for (var player : players.m_11314_()) players.remove(player);
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this));
        ServerLifecycleHooks.setCurrentServer(null);
    }
}
