/*
 * Checks the pure number rules with no world: cooldowns, point-based scaling, damage intervals,
 * resistances, debuff amplifiers, boss phase triggers, overwrite and stat comparison, refunds,
 * sphere crossing, progress and bar fractions. Each test feeds edge inputs (negative, zero,
 * oversized, NaN or infinite) to show results stay clamped and finite.
 */
package net.mivotra.arcane;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class RulesTest {
    @Test
    void cooldownsScaleByThePartUsedAndTheWinnerBaseNeedsAFullWin() {
        // Worked values: (10, 50, 200) gives 150, a zero third argument gives 200, an oversized
        // second gives 0, a negative one 200, and the largest int as the first argument passes
        // through unchanged.
        assertEquals(150, Rules.cancellationCooldownTicks(10, 50, 200));
        assertEquals(200, Rules.cancellationCooldownTicks(10, 50, 0));
        assertEquals(Integer.MAX_VALUE, Rules.cancellationCooldownTicks(Integer.MAX_VALUE, 0, 0));
        assertEquals(0, Rules.cancellationCooldownTicks(10, 500, 200));
        assertEquals(200, Rules.cancellationCooldownTicks(10, -50, 200));
        // Only the flags true then false give the second value, 900; the other two cases give
        // 1800.
        assertEquals(900, Rules.endCooldown(true, false, 1800, 900));
        assertEquals(1800, Rules.endCooldown(true, true, 1800, 900));
        assertEquals(1800, Rules.endCooldown(false, false, 1800, 900));
    }

    @Test
    void pointsClampTo0And500AndCountOnlyWholeSteps() {
        // Negative points clamp to 0: radius 10, 1200 ticks, no bonus.
        assertEquals(10, Rules.radius(-60));
        assertEquals(1200, Rules.durationTicks(-60));
        assertEquals(0, Rules.physicalBonus(-60));
        // 199 points: tier 1, three whole 50-point steps
        assertEquals(1, Rules.tier(199));
        // The numbers fit 120 ticks and 0.5 bonus per step: 1200 + 3 × 120 = 1560 and 3 × 0.5 =
        // 1.5.
        assertEquals(11, Rules.radius(199));
        assertEquals(1560, Rules.durationTicks(199));
        assertEquals(1.5, Rules.physicalBonus(199));
        // 900 points clamp to 500, giving radius 15, 2400 ticks and bonus 5.0.
        assertEquals(15, Rules.radius(900));
        assertEquals(2400, Rules.durationTicks(900));
        assertEquals(5.0, Rules.physicalBonus(900));
    }

    @Test
    void intervalsApplyTheReductionBeforeTheFloorAndPlayerBoundsLast() {
        assertEquals(60, Rules.damageIntervalTicks(2, 2, 3, 2));
        // A first argument of 2.51 instead of 2 lifts the result from 60 to 61.
        assertEquals(61, Rules.damageIntervalTicks(2.51, 2, 3, 2));
        // the domain floor is at least 3 s, whatever is configured
        assertEquals(60, Rules.domainIntervalTicks(1, 1, 0.5, 0, false, 3, 8));
        // With the same first four arguments, the flag and the last two change the result: 200
        // without the flag, 159 with 7.99, and 100 with 5 and 4.
        assertEquals(200, Rules.domainIntervalTicks(6, 2, 3, 2, false, 3, 8));
        assertEquals(159, Rules.domainIntervalTicks(6, 2, 3, 2, true, 3, 7.99));
        assertEquals(81, Rules.domainIntervalTicks(1, 2, 3, 2, true, 4.01, 8));
        assertEquals(100, Rules.domainIntervalTicks(6, 2, 3, 2, true, 5, 4));
    }

    @Test
    void resistancesAndDebuffAmplifiers() {
        // Resistance is 0.25 at (0, 1000, 0), 0.75 at full with a third argument of 40, and 0 when
        // the second argument is 0.
        assertEquals(0.25, Rules.resistance(0, 1000, 0), 1e-9);
        assertEquals(0.75, Rules.resistance(1000, 1000, 40), 1e-9);
        assertEquals(0, Rules.resistance(0, 0, -10));
        // bossResistance(300, 20, 30) comes to 70.
        assertEquals(70, Rules.bossResistance(300, 20, 30), 1e-9);
        // A factor of 0.5 on 2 gives 0, a full factor gives 2, a third argument of 1 caps 5 at 1,
        // and 0 stays 0.
        assertEquals(0, Rules.debuffAmplifier(2, 0.5, 5));
        assertEquals(2, Rules.debuffAmplifier(2, 1, 5));
        assertEquals(1, Rules.debuffAmplifier(5, 1, 1));
        assertEquals(0, Rules.debuffAmplifier(0, 0.1, 5));
    }

    @Test
    void deadKingPhasesTriggerOnceAtTheirFraction() {
        // Without the flag, 80 of 100 gives 0.6 and 30 gives 0; with it, 30 gives 0.6 and 80 gives
        // 1; a zero maximum gives 0.
        assertEquals(0.6, Rules.deadKingPhaseFraction(80, 100, false), 1e-9);
        assertEquals(0, Rules.deadKingPhaseFraction(30, 100, false));
        assertEquals(0.6, Rules.deadKingPhaseFraction(30, 100, true), 1e-9);
        assertEquals(1, Rules.deadKingPhaseFraction(80, 100, true));
        assertEquals(0, Rules.deadKingPhaseFraction(80, 0, true));
        // phaseTrigger fires at exactly 0.25, not at 0.26, and not when the first flag is false,
        // the last flag is true or the third argument is 0.
        assertTrue(Rules.phaseTrigger(true, 0.25, 1, 0.25, false));
        assertFalse(Rules.phaseTrigger(true, 0.26, 1, 0.25, false));
        assertFalse(Rules.phaseTrigger(false, 0.1, 1, 0.25, false));
        assertFalse(Rules.phaseTrigger(true, 0.1, 1, 0.25, true));
        assertFalse(Rules.phaseTrigger(true, 0, 0, 0.25, false));
    }

    @Test
    void overwriteStatClashAndRefund() {
        // Overwrite needs strictly more than 200 against 100: 200.5 wins, 200 does not.
        assertTrue(Rules.overwrite(200.5, 100));
        assertFalse(Rules.overwrite(200, 100));
        // mobCompare gives 1, 0 or -1: (5,1,1) beats (4,1,1), ties (4,2,1) and loses to nothing,
        // while (1,1,90) loses to (2,2,0).
        assertEquals(1, Rules.mobCompare(new double[] {5, 1, 1}, new double[] {4, 1, 1}));
        assertEquals(0, Rules.mobCompare(new double[] {5, 1, 1}, new double[] {4, 2, 1}));
        assertEquals(-1, Rules.mobCompare(new double[] {1, 1, 90}, new double[] {2, 2, 0}));
        // A refund of 300 with 1000 gives 800, and 800 gives 1000.
        assertEquals(800, Rules.refund(300, 1000));
        assertEquals(1000, Rules.refund(800, 1000));
    }

    @Test
    void segmentsCrossTheSphereOnlyWhenTheyReachItsSurface() {
        // A segment from the centre out to 20 crosses radius 10 and one staying inside does not; a
        // chord at height 9.5 crosses, at 11 it misses.
        assertTrue(Rules.crossesSphere(0, 0, 0, 20, 0, 0, 10));
        assertFalse(Rules.crossesSphere(1, 0, 0, 0, 5, 0, 10));
        assertTrue(Rules.crossesSphere(-20, 9.5, 0, 20, 9.5, 0, 10));
        assertFalse(Rules.crossesSphere(-20, 11, 0, 20, 11, 0, 10));
        // this segment's line meets the sphere, the segment does not
        assertFalse(Rules.crossesSphere(20, 0, 0, 30, 0, 0, 10));
        // A zero-length segment outside the sphere does not cross it.
        assertFalse(Rules.crossesSphere(20, 0, 0, 20, 0, 0, 10));
    }

    @Test
    void progressBarsAndCentroidStayFinite() {
        // An empty list's centroid is the zero vector rather than NaN.
        assertEquals(Vec3.f_82478_, Rules.centroid(List.of()));
        // formationProgress: 1025 with 1000 and 100 gives 0.75, a zero third argument gives 1,
        // 1500 gives 0 and 900 gives 1.
        assertEquals(0.75, Rules.formationProgress(1025, 1000, 100));
        assertEquals(1, Rules.formationProgress(1025, 1000, 0));
        assertEquals(0, Rules.formationProgress(1500, 1000, 100));
        assertEquals(1, Rules.formationProgress(900, 1000, 100));
        // barFraction: 2.5 of 10 gives 0.25 and 15 of 10 caps at 1, while NaN, an infinite, zero
        // or negative maximum all give 0.
        assertEquals(0.25, Rules.barFraction(2.5, 10));
        assertEquals(1, Rules.barFraction(15, 10));
        assertEquals(0, Rules.barFraction(Double.NaN, 10));
        assertEquals(0, Rules.barFraction(5, Double.POSITIVE_INFINITY));
        assertEquals(0, Rules.barFraction(5, 0));
        assertEquals(0, Rules.barFraction(-5, -10));
    }
}
