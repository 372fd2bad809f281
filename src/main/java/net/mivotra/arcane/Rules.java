/*
 * Pure static formulas for domain gameplay: magnitude to points, tier, radius and duration, plus
 * cooldowns, damage intervals, bar fractions, boss phases, resistance and a segment–sphere test.
 * No state is kept, so each result depends only on the arguments.
 */
package net.mivotra.arcane;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

public final class Rules {
    private Rules() {
    }

    public static Vec3 centroid(List<Vec3> points) {
        // An empty list returns the sum's starting vector instead of dividing by zero.
        if (points.isEmpty()) return Vec3.f_82478_;
        Vec3 sum = Vec3.f_82478_;
        for (Vec3 point : points) sum = sum.m_82549_(point);
        return sum.m_82490_(1.0 / points.size());
    }

    /** Copies the non-null entries of the source into a new list. */
    public static <T> List<T> snapshotNonNull(Iterable<T> source) {
        List<T> result = new ArrayList<>();
        for (T item : source) if (item != null) result.add(item);
        return result;
    }

    public static double formationProgress(long readyAt, long now, int totalTicks) {
        if (totalTicks <= 0) return 1.0;
        // Example: 30 ticks left of 120 gives 1 − 0.25 = 0.75; a non-positive total counts as
        // finished.
        return Math.max(0.0, Math.min(1.0, 1.0 - (double) (readyAt - now) / totalTicks));
    }

    /**
     * Scales the base cooldown by the fraction of the domain's total length that was
     * already used; without a total the full base cooldown applies.
     */
    public static int cancellationCooldownTicks(int baseSeconds, long remainingTicks, long totalTicks) {
        if (totalTicks <= 0L) {
            return (int) Math.min(Integer.MAX_VALUE, Math.max(0, baseSeconds) * 20L);
        }
        // Remaining is clamped to 0..total. Example: base 30 s, total 1200, remaining 300 gives
        // ceil(600 × 0.75) = 450 ticks; negative bases count as zero.
        long remaining = Math.max(0L, Math.min(totalTicks, remainingTicks));
        double elapsedFraction = 1.0 - (double) remaining / totalTicks;
        return (int) Math.min(Integer.MAX_VALUE, Math.ceil(Math.max(0, baseSeconds) * 20.0 * elapsedFraction));
    }

    public static int endCooldown(boolean won, boolean early, int normal, int winner) {
        // The winner cooldown applies only to a win that did not end early.
        return won && !early ? winner : normal;
    }

    public static double barFraction(double current, double maximum) {
        // A NaN, infinite or non-positive maximum yields an empty bar.
        if (!Double.isFinite(current) || !Double.isFinite(maximum) || maximum <= 0) return 0.0;
        return Math.max(0.0, Math.min(1.0, current / maximum));
    }

    /** Clamps raw points to the range 0..500. */
    public static double points(double magnitude) {
        return Math.max(0.0, Math.min(500.0, magnitude));
    }

    public static double physicalBonus(double magnitude) {
        // The cast binds before the division, so this counts whole 50-point steps: 149 gives 2
        // steps, so 1.0; 500 gives 5.0.
        return (int) points(magnitude) / 50 * 0.5;
    }

    /** One tier per full 100 clamped points. */
    public static int tier(double magnitude) {
        return (int) points(magnitude) / 100;
    }

    public static double radius(double magnitude) {
        // Ranges from 10 to 15, since the tier is at most 5.
        return 10 + tier(magnitude);
    }

    public static int durationTicks(double magnitude) {
        // 120 ticks per full 50 points: 0 gives 1200 and 500 gives 2400.
        return 1200 + ((int) points(magnitude) / 50 * 120);
    }

    public static int damageIntervalTicks(double configured, double magnitudeMultiplier, double floorSeconds) {
        // Example: 2 s × 0.8 = 1.6 s, above a 1 s floor, gives 32 ticks.
        return (int) Math.ceil(Math.max(floorSeconds, configured * magnitudeMultiplier) * 20.0);
    }

    public static int damageIntervalTicks(double configured, double magnitudeMultiplier, double floorSeconds, double reductionSeconds) {
        return (int) Math.ceil(Math.max(floorSeconds, configured * magnitudeMultiplier - reductionSeconds) * 20.0);
    }

    /** Interval with a floor of at least three seconds; for players it is further clamped to the player bounds. */
    public static int domainIntervalTicks(double configured, double magnitudeMultiplier, double floorSeconds, double reductionSeconds, boolean playerOwned, double playerFloorSeconds, double playerCeilingSeconds) {
        int authored = damageIntervalTicks(configured, magnitudeMultiplier, Math.max(3.0, floorSeconds), reductionSeconds);
        if (!playerOwned) return authored;
        int floor = (int) Math.ceil(playerFloorSeconds * 20.0);
        int ceiling = (int) Math.floor(playerCeilingSeconds * 20.0);
        // The floor is applied after the ceiling, so it wins if the player bounds cross; floor 5 s
        // and ceiling 4 s gives 100 ticks.
        return Math.max(floor, Math.min(ceiling, authored));
    }

    public static double horizontalRadius(double radius, double vertical) {
        return Math.sqrt(Math.max(0.0, radius * radius - vertical * vertical));
    }

    public static int debuffAmplifier(int tier, double remaining, int amplifierCap) {
        // Example: tier 2 with 0.5 remaining gives floor(1.5) − 1 = 0; tier 3 with 1.0 gives 3,
        // before the cap.
        return Math.min(amplifierCap, Math.max(0, (int) Math.floor((1 + tier) * remaining) - 1));
    }

    /** Fraction of the current half of the health bar that is left; the final phase covers the lower half. */
    public static double deadKingPhaseFraction(double health, double maxHealth, boolean finalPhase) {
        if (maxHealth <= 0) return 0.0;
        double half = maxHealth * 0.5;
        // Example: max 100 with health 80 outside the final phase gives (80 − 50)/50 = 0.6; in the
        // final phase, health 30 gives 0.6.
        return Math.max(0.0, Math.min(1.0, (health - (finalPhase ? 0.0 : half)) / half));
    }

    public static boolean phaseTrigger(boolean phaseMatches, double health, double maxHealth, double threshold, boolean used) {
        return phaseMatches && !used && maxHealth > 0 && health <= maxHealth * threshold;
    }

    public static boolean overwrite(double applicantMagnitude, double currentMagnitude) {
        // The applicant must exceed the current magnitude by strictly more than 100; exactly 100
        // more does not overwrite.
        return applicantMagnitude > currentMagnitude + 100.0;
    }

    public static double resistance(double caster, double opponent, double technique) {
        // Example: caster 100 and opponent 60 average to 80, times 0.05 is 4, plus technique 10
        // gives 0.14; the result is capped at 0.75.
        return Math.max(0.0, Math.min(0.75, ((caster + opponent) / 2.0 * 0.05 + technique) / 100.0));
    }

    public static double bossResistance(double healthPoints, double armor, double attack) {
        return (healthPoints + armor + attack) / 5.0;
    }

    public static int mobCompare(double[] first, double[] second) {
        // Counts the components each side wins out of the first three (ties count for neither) and
        // returns the sign of the difference; both arrays need at least three entries.
        int a = 0;
        int b = 0;
        for (int i = 0; i < 3; i++) {
            if (first[i] > second[i]) a++;
            else if (second[i] > first[i]) b++;
        }
        return Integer.compare(a, b);
    }

    public static float refund(float current, double maximum) {
        // Adds half the maximum, never going above the maximum.
        return (float) Math.min(maximum, current + maximum * 0.5);
    }

    /** Whether the segment from a to b crosses the boundary of, or passes through, the sphere around the origin. */
    public static boolean crossesSphere(double ax, double ay, double az, double bx, double by, double bz, double radius) {
        double a = ax * ax + ay * ay + az * az;
        double b = bx * bx + by * by + bz * bz;
        double r2 = radius * radius;
        // Squared lengths avoid square roots. Endpoints on opposite sides cross, and both inside
        // cannot cross; for both outside, the clamped projection `t` finds the segment's point
        // nearest the origin, and a near-zero-length segment is treated as missing the sphere.
        if ((a <= r2) != (b <= r2)) return true;
        if (a <= r2) return false;
        double dx = bx - ax;
        double dy = by - ay;
        double dz = bz - az;
        double length = dx * dx + dy * dy + dz * dz;
        if (length < 1.0e-12) return false;
        double t = Math.max(0.0, Math.min(1.0, -(ax * dx + ay * dy + az * dz) / length));
        double x = ax + dx * t;
        double y = ay + dy * t;
        double z = az + dz * t;
        return x * x + y * y + z * z <= r2;
    }
}
