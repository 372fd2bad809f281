// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel (1.20.1, SRG names where the mod uses them): the client's
// copy of the level the local player is in. In this host it shows the integrated server's level: its blocks and entities, with
// its own random and game time.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ServerLevel mirror;

    public ClientLevel(ServerLevel mirror) {
        super(true, mirror.m_46472_(), mirror.m_46467_() * 31 + 7, mirror.blocks(), mirror.emitters(), mirror.entities());
        this.mirror = mirror;
        gameTime = mirror.m_46467_();
    }
    public ServerLevel mirror() { return mirror; }
    @Override public RegistryAccess m_9598_() { return mirror.m_9598_(); }
    public Iterable<Entity> m_104735_() { return getEntities(); }
    /** Follows the server's clock, as the time packets do. */
    public void tick() { gameTime = mirror.m_46467_(); }
}
