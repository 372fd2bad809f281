// Stand-in for Minecraft's net.minecraft.world.entity.boss.wither.WitherBoss (1.20.1): an undead boss with a boss bar.
package net.minecraft.world.entity.boss.wither;

import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.level.Level;

public class WitherBoss extends Mob {
    private final ServerBossEvent bossEvent = new ServerBossEvent(m_7755_());
    public WitherBoss(EntityType<? extends WitherBoss> type, Level level) { super(type, level); }
    @Override public MobType m_6336_() { return MobType.f_21641_; }
    /**
     * Minecraft updates this progress only in the wither's server-side AI step.
     */
    @Override public void tick() { super.tick(); bossEvent.setProgress(m_21223_() / m_21233_()); }
}
