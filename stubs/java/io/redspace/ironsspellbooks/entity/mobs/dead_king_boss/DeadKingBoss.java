// Stand-in for Iron's Spellbooks' DeadKingBoss: a boss with a boss bar that fights in a first phase and, below half health, a final one.
package io.redspace.ironsspellbooks.entity.mobs.dead_king_boss;

import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.level.Level;

public class DeadKingBoss extends Mob {
    public enum Phases { FirstPhase, FinalPhase }
    private final ServerBossEvent bossEvent = new ServerBossEvent(m_7755_());
    private Phases phase = Phases.FirstPhase;

    public DeadKingBoss(EntityType<? extends DeadKingBoss> type, Level level) { super(type, level); }
    public boolean isPhase(Phases phase) { return this.phase == phase; }
    @Override public MobType m_6336_() { return MobType.f_21641_; }
    @Override public void tick() {
        super.tick();
        if (phase == Phases.FirstPhase && m_21223_() <= m_21233_() / 2) phase = Phases.FinalPhase;
        bossEvent.setProgress(m_21223_() / m_21233_());
    }
}
