// Stand-in for Minecraft's net.minecraft.world.entity.player.Player (1.20.1): a named player entity.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    protected Player(Level level, String name) { super(EntityType.f_20532_, level); this.name = name; }
    public String getScoreboardName() { return name; }
    @Override public Component m_7755_() { return Component.m_237113_(name); }
    /**
     * Always 1.62 here; Minecraft lowers it when crouching or swimming.
     */
    @Override public float getEyeHeight() { return 1.62f; }
}
