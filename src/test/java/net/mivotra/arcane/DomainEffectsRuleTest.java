/*
 * Tests DomainEffects' rules for sharing status effects with other sources. apply asks for an
 * effect at a given tick, and sweep settles that tick, dropping or restoring what was not
 * refreshed. The tests check that a stronger or longer foreign effect is kept, that a weaker
 * baseline is replaced and later restored with its remaining time, and that an effect changed
 * elsewhere is left alone.
 */
package net.mivotra.arcane;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.Test;

/** Calls DomainEffects directly with explicit ticks; the host is not ticked, so effects do not count down. */
class DomainEffectsRuleTest {
    static final MobEffect SLOW = MobEffects.f_19597_, WEAK = MobEffects.f_19613_;

    static LivingEntity mob() {
        // Resets the world, then spawns a zombie to carry the effects.
        Host.freshWorld();
        return Host.spawn(EntityType.ZOMBIE, 5, 64, 0);
    }

    static void give(LivingEntity e, MobEffect effect, int duration, int amplifier) {
        // The MobEffectInstance flags are ambient false, visible true and show icon true.
        e.m_7292_(new MobEffectInstance(effect, duration, amplifier, false, true, true));
    }

    static void assertEffect(LivingEntity e, MobEffect effect, int duration, int amplifier) {
        MobEffectInstance current = e.m_21124_(effect);
        assertNotNull(current, "no effect");
        // Amplifier and duration are joined into one string, so a failure shows both values.
        assertEquals(amplifier + "/" + duration, current.m_19564_() + "/" + current.m_19557_());
    }

    @Test
    void strongerOrLongerForeignEffectsAreKept() {
        LivingEntity mob = mob();
        // Slowness at amplifier 2 outranks the requested 1; weakness has the same amplifier but 41
        // ticks against 40.
        give(mob, SLOW, 30, 2);
        give(mob, WEAK, 41, 1);
        for (long t = 1000; t < 1002; t++) {
            DomainEffects.apply(mob, SLOW, 40, 1, t);
            DomainEffects.apply(mob, WEAK, 40, 1, t);
            DomainEffects.sweep(t);
        }
        // The closing sweep has no apply for its tick, so anything the domain still held would be
        // removed here.
        DomainEffects.sweep(1002);
        assertEffect(mob, SLOW, 30, 2);
        assertEffect(mob, WEAK, 41, 1);
    }

    @Test
    void oursReplacesAWeakerOneAndRestoresItsRemainingTimeWhenRefreshingStops() {
        LivingEntity mob = mob();
        // The baseline is 200 ticks at amplifier 0, ambient, hidden and without an icon; those
        // flags must come back after the restore.
        mob.m_7292_(new MobEffectInstance(SLOW, 200, 0, true, false, false));
        give(mob, WEAK, 100, 0);
        DomainEffects.apply(mob, SLOW, 40, 1, 1000);
        DomainEffects.apply(mob, WEAK, 40, 1, 1000);
        assertEffect(mob, SLOW, 40, 1);
        // a weaker request in the same tick leaves the stronger one; on the next tick it replaces it
        DomainEffects.apply(mob, SLOW, 25, 0, 1000);
        DomainEffects.sweep(1000);
        assertEffect(mob, SLOW, 40, 1);
        DomainEffects.apply(mob, SLOW, 25, 0, 1001);
        assertEffect(mob, SLOW, 25, 0);
        // Refreshing ends after tick 1149, so the sweep at 1150 restores the baseline.
        for (long t = 1001; t < 1150; t++) {
            DomainEffects.apply(mob, SLOW, 25, 0, t);
            DomainEffects.apply(mob, WEAK, 40, 1, t);
            DomainEffects.sweep(t);
        }
        DomainEffects.sweep(1150);
        // 200 - 150 elapsed ticks, with the baseline's flags; weakness (100 ticks) has run out
        assertEffect(mob, SLOW, 50, 0);
        assertTrue(mob.m_21124_(SLOW).m_19571_());
        assertFalse(mob.m_21124_(SLOW).m_19572_());
        assertNull(mob.m_21124_(WEAK));
    }

    @Test
    void anEffectChangedBySomeoneElseIsNotRemoved() {
        LivingEntity mob = mob();
        DomainEffects.apply(mob, SLOW, 40, 1, 1000);
        DomainEffects.apply(mob, WEAK, 40, 1, 1000);
        DomainEffects.sweep(1000);
        // Slowness is overwritten with a 600-tick instance, and weakness is removed and added
        // again with the same values apply used; sweep must keep both.
        give(mob, SLOW, 600, 1);
        mob.m_21195_(WEAK);
        give(mob, WEAK, 40, 1);
        DomainEffects.sweep(1001);
        assertEffect(mob, SLOW, 600, 1);
        assertEffect(mob, WEAK, 40, 1);
    }
}
