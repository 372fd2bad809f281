// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel (1.20.1, SRG names where the mod uses them): a server level that
// counts game time and ticks each of its entities through m_8647_ (tickNonPassenger).
package net.minecraft.server.level;

import java.util.UUID;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed) { super(false, dimension, seed); this.server = server; }

    public MinecraftServer getServer() { return server; }
    @Override public RegistryAccess m_9598_() { return server.registryAccess(); }
    public Iterable<Entity> m_8583_() { return getEntities(); }
    public Entity m_8791_(UUID id) {
        for (Entity e : entities) if (e.m_20148_().equals(id)) return e;
        return null;
    }

    /** One level tick: time moves on and every entity still present ticks once. */
    public void tick() {
        gameTime++;
        for (Entity entity : getEntities()) if (!entity.m_213877_() && entity.m_9236_() == this) m_8647_(entity);
    }

    public void m_8647_(Entity entity) {
        entity.f_19854_ = entity.m_20182_().f_82479_; entity.f_19855_ = entity.m_20182_().f_82480_; entity.f_19856_ = entity.m_20182_().f_82481_;
        entity.f_19797_++;
        entity.tick();
    }
}
