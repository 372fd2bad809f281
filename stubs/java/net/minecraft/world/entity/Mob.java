// Stand-in for Minecraft's net.minecraft.world.entity.Mob (1.20.1, SRG names where the mod uses them): a creature with an attack
// target and a navigation that walks it.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private final PathNavigation navigation = new PathNavigation(this);
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }
    public LivingEntity m_5448_() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }
    public PathNavigation m_21573_() { return navigation; }

    @Override public void tick() { if (!isDeadOrDying()) navigation.tick(); super.tick(); }
}
