/*
 * Stateless math that turns time, positions and network state into blend factors, packed RGB
 * colors and distances for the visuals. noise hashes a long into [-1, 1), strand interpolates
 * those values smoothly over time with a per-index period, and waterNoise blends 16 strands by
 * direction around the circle. The clash and overwrite functions compare a Network.View with its
 * Network.Pressure opponents, using share to split space by strength and mix to blend colors.
 * Equal inputs always give equal outputs.
 */
package net.mivotra.arcane;

import java.util.Comparator;
import java.util.Random;

import net.minecraft.world.phys.Vec3;

public final class FluidVisuals {
    public static double clamp(double x) {
        return Math.max(0, Math.min(1, x));
    }

    /**
     * Splits p into two stages: p=0.3 gives black 0.5 and color 0, while p=0.8 gives black 1 and
     * color 0.5.
     */
    public static double black(double p) {
        return clamp(p / .6);
    }

    public static double color(double p) {
        return clamp((p - .6) / .4);
    }

    public static double flowFront(double p, double direction, double t) {
        p = clamp(p);
        // The noise term is scaled by p²(1−p), which vanishes at p=0 and p=1, so the front always
        // starts and ends there. For example, p=0.5 with noise 1 gives 0.25+0.95·0.125=0.36875.
        return clamp(p * p + .95 * waterNoise(direction, t) * p * p * (1 - p));
    }

    public static double waterNoise(double direction, double t) {
        // Maps radians to 16 sectors, e.g. π/2 gives angle 4.0 and pure strand 4. Negative
        // directions wrap into [0, 16).
        double angle = direction / (Math.PI * 2) * 16;
        angle %= 16;
        if (angle < 0) {
            angle += 16;
        }
        int a = (int) Math.floor(angle);
        double blend = angle - a;
        blend = blend * blend * (3 - 2 * blend);
        // The (a+1) % 16 step joins sector 15 back to sector 0, so the full circle is continuous.
        return strand(a, t) * (1 - blend) + strand((a + 1) % 16, t) * blend;
    }

    private static double strand(int a, double t) {
        // The period falls between 20 and 70, e.g. a=1 gives 7919 mod 51 = 14 and a period of 34.
        int period = 20 + Math.floorMod(a * 7919, 51);
        double k = t / period + a * .37;
        long i = (long) Math.floor(k);
        double blend = k - i;
        blend = blend * blend * (3 - 2 * blend);
        // Hashed values sit at integer keys and are smoothstep-interpolated, so each strand moves
        // to a new target once per period.
        double left = noise(a * 137L + i * 7291L);
        double right = noise(a * 137L + (i + 1) * 7291L);
        return left + (right - left) * blend;
    }

    // SplitMix64-style hash mapped to [-1, 1)
    private static double noise(long x) {
        x += -7046029254386353131L;
        x = (x ^ (x >>> 30)) * -4658895280553007687L;
        x = (x ^ (x >>> 27)) * -7723592293110705685L;
        x = x ^ (x >>> 31);
        // Keeps the top 53 bits as a double in [0, 1), then stretches it to [-1, 1).
        return (x >>> 11) * (1.0 / (1L << 53)) * 2 - 1;
    }

    public static double waterBoundary(Vec3 p, double t) {
        // Two sines in y drifting in opposite directions plus noise along z, so the total stays
        // within ±3.1.
        return Math.sin(p.f_82480_ * .7 + t * .07) * 1.2
                + Math.sin(p.f_82480_ * 1.4 - t * .10) * .6
                + waterNoise(p.f_82481_ * .15, t) * 1.3;
    }

    public static double waveDistance(double time, int wave, double radius) {
        // Each wave repeats every 100 time units, and waves are a third apart. For example, time
        // 50, wave 1 and radius 4 give 0.833·(8+6.28)≈11.9.
        return (time / 100.0 + wave / 3.0) % 1 * (2 * radius + radius * Math.PI / 2);
    }

    public static double edgeDistance(Vec3 point, Vec3 center, double radius, double angle) {
        double x = point.f_82479_ - center.f_82479_;
        double z = point.f_82481_ - center.f_82481_;
        // Solves |P + s·d| = radius for the forward hit along d=(cos, sin) in x and z, ignoring y.
        // From the center with radius 5 this gives 5, and a ray that misses gives 0.
        double support = x * Math.cos(angle) + z * Math.sin(angle);
        double a = support * support + radius * radius - x * x - z * z;
        return Math.max(0, -support + Math.sqrt(Math.max(0, a)));
    }

    public static Vec3 breachScatter(Vec3 source, long started, int particle) {
        // A uniform y and azimuth give a uniform direction on the sphere, scaled to a length from
        // 2.5 to 5.5. The same source, start and particle repeat the same vector.
        Random r = new Random(started * 7291L + source.hashCode() * 31L + particle * 7919L);
        double y = r.nextDouble() * 2 - 1;
        double azimuth = r.nextDouble() * Math.PI * 2;
        double ring = Math.sqrt(1 - y * y);
        return new Vec3(Math.cos(azimuth) * ring, y, Math.sin(azimuth) * ring)
                .m_82490_(2.5 + r.nextDouble() * 3.0);
    }

    public static double overwriteBlend(double progress, boolean hostile) {
        progress = clamp(progress);
        // Hostile ramps to 1 by progress 0.9. Otherwise it rises to 0.45 at progress 0.5 and falls
        // back to 0.
        return hostile ? clamp(progress / .9) : .45 * Math.sin(progress * Math.PI);
    }

    public static int overwriteColor(Network.View view, Vec3 p, double time) {
        if (view.opponents().isEmpty()) {
            return view.color();
        }
        // Only the first opponent is used.
        Network.Pressure enemy = view.opponents().get(0);
        double blend = overwriteBlend(view.progress(), Rules.overwrite(enemy.strength(), view.strength()));
        Vec3 direction = p.m_82546_(view.center()).m_82541_();
        double wave = (Math.sin(direction.f_82479_ * 9 + time * .018) + Math.sin(direction.f_82480_ * 11 - time * .023) + Math.sin(direction.f_82481_ * 8 + time * .014)) / 3;
        // The threshold moves between 0.22 and 0.78 with a soft band 0.08 wide. Blend 0.6 with
        // wave 0 gives 1.75, clamped to 1.
        double z = clamp((blend - (.5 + wave * .28)) / .08 + .5);
        // The extremes force fully own or fully enemy color whatever the wave.
        if (blend <= 0) {
            z = 0;
        }
        if (blend >= 1) {
            z = 1;
        }
        return mix(view.color(), enemy.color(), z);
    }

    public static double share(double own, double enemy) {
        // Gives an even split when the total is not positive, e.g. 3 against 1 gives 0.75.
        return own + enemy <= 0 ? .5 : clamp(own / (own + enemy));
    }

    public static Vec3 boundary(Vec3 home, Vec3 enemy, double homeStrength, double enemyStrength) {
        // The point is pinned between 0.1 and 0.9 of the way to the enemy, e.g. share 0.75 gives
        // 0.7.
        return home.m_165921_(enemy, .1 + .8 * share(homeStrength, enemyStrength));
    }

    public static Vec3 boundary(Vec3 home, Vec3 enemy, double homeRadius, double enemyRadius, double homeStrength, double enemyStrength) {
        Vec3 normal = enemy.m_82546_(home).m_82541_();
        double reach = home.m_82554_(enemy) * .5 + Math.max(homeRadius, enemyRadius) + 2;
        // Starts from the midpoint and shifts along the line between centers. Distance 10, radii 4
        // and 6 and share 0.75 give reach 13, so the point moves 6.5 toward the enemy.
        double offset = (share(homeStrength, enemyStrength) - .5) * 2 * reach;
        return home.m_165921_(enemy, .5).m_82549_(normal.m_82490_(offset));
    }

    /**
     * Per-channel linear blend, truncated, with any top byte dropped, e.g. 0xFF0000 and 0x0000FF
     * at 0.5 give 0x7F007F.
     */
    public static int mix(int a, int b, double z) {
        z = clamp(z);
        int red = (int) (((a >> 16) & 255) * (1 - z) + ((b >> 16) & 255) * z);
        int green = (int) (((a >> 8) & 255) * (1 - z) + ((b >> 8) & 255) * z);
        int blue = (int) ((a & 255) * (1 - z) + (b & 255) * z);
        return red << 16 | green << 8 | blue;
    }

    public static int clashColor(Network.View view, Vec3 p, double t) {
        // Takeover fades from the group blend to the view's own color as progress goes from 0 to
        // 0.8.
        if (view.phase().equals("takeover")) {
            return mix(groupColor(view, p), view.color(), clamp(view.progress() / .8));
        }
        if (view.strength() <= 0) {
            return view.opponents().stream().max(Comparator.comparingDouble(Network.Pressure::strength)).map(Network.Pressure::color).orElse(view.color());
        }
        if (view.opponents().size() > 1) {
            return groupColor(view, p);
        }
        // At most one opponent remains here, so the loop mixes once. A point on the boundary with
        // wave 0 gets z=0.5, and the width is at least 3.
        int color = view.color();
        for (Network.Pressure other : view.opponents()) {
            if (other.strength() <= 0) {
                continue;
            }
            Vec3 line = other.center().m_82546_(view.center()).m_82541_();
            Vec3 mid = boundary(view.center(), other.center(), view.radius(), other.radius(), view.strength(), other.strength());
            double wave = waterBoundary(p, t);
            double z = clamp(.5 + ((p.m_82546_(mid).m_82526_(line) + wave) / Math.max(3, view.radius() * .35)));
            z = z * z * (3 - 2 * z);
            color = mix(color, other.color(), z);
        }
        return color;
    }

    private static int groupColor(Network.View view, Vec3 p) {
        double max = Math.max(view.strength(), view.opponents().stream().mapToDouble(Network.Pressure::strength).max().orElse(0));
        if (max <= 0) {
            return view.color();
        }
        double[] mix = new double[4];
        // Each weight is (strength/max)³·exp(−squared distance / max(1, 1.5·radius²)), and mix[3]
        // sums the weights.
        accumulate(mix, view.color(), view.strength() / max, p.m_82557_(view.center()), view.radius());
        for (Network.Pressure enemy : view.opponents()) {
            accumulate(mix, enemy.color(), enemy.strength() / max, p.m_82557_(enemy.center()), enemy.radius());
        }
        // If every weight underflows to zero, the view's own color is returned.
        return mix[3] <= 0 ? view.color() : (int) (mix[0] / mix[3]) << 16 | (int) (mix[1] / mix[3]) << 8 | (int) (mix[2] / mix[3]);
    }

    private static void accumulate(double[] mix, int color, double strength, double distance, double radius) {
        double local = Math.pow(Math.max(0, strength), 3) * Math.exp(-distance / Math.max(1, radius * radius * 1.5));
        mix[0] += ((color >> 16) & 255) * local;
        mix[1] += ((color >> 8) & 255) * local;
        mix[2] += (color & 255) * local;
        mix[3] += local;
    }

    /**
     * Phases other than the three named ones and clash return 1. In clash the value is
     * (strength/max)², so strength 2 against 4 gives 0.25.
     */
    public static double rippleStrength(Network.View view) {
        if (view.phase().equals("overwrite_ripple")) {
            return view.progress();
        }
        if (view.phase().equals("overwrite")) {
            return 1 - overwriteBlend(view.progress(), !view.opponents().isEmpty() && Rules.overwrite(view.opponents().get(0).strength(), view.strength()));
        }
        if (view.phase().equals("takeover")) {
            return 1;
        }
        if (!view.phase().equals("clash")) {
            return 1;
        }
        double max = Math.max(view.strength(), view.opponents().stream().mapToDouble(Network.Pressure::strength).max().orElse(0));
        return max <= 0 ? 0 : Math.pow(clamp(view.strength() / max), 2);
    }

    public static double clashWaveRadius(Network.View view, double progress) {
        // Ripple strength 0.25 halves the radius at any progress.
        return view.radius() * clamp(progress) * Math.sqrt(rippleStrength(view));
    }

    /**
     * axes holds half-extents around center.
     */
    public record Volume(Vec3 center, Vec3 axes) {
    }

    public static boolean primary(Network.View view) {
        if (view.phase().equals("takeover")) {
            return true;
        }
        // True only when no opponent's center sorts lexicographically before this one by x, then
        // y, then z. Equal centers do not disqualify each other.
        return view.opponents().stream().noneMatch(other -> compare(other.center(), view.center()) < 0);
    }

    private static int compare(Vec3 a, Vec3 b) {
        int c = Double.compare(a.f_82479_, b.f_82479_);
        if (c != 0) {
            return c;
        }
        c = Double.compare(a.f_82480_, b.f_82480_);
        return c != 0 ? c : Double.compare(a.f_82481_, b.f_82481_);
    }

    public static Volume volume(Network.View view) {
        Vec3 center = view.center();
        for (Network.Pressure other : view.opponents()) {
            center = center.m_82549_(other.center());
        }
        // center is the mean of all centers, and each axis grows until it covers every sphere's
        // extent.
        center = center.m_82490_(1 / (double) (view.opponents().size() + 1));
        double x = Math.abs(view.center().f_82479_ - center.f_82479_) + view.radius();
        double y = Math.abs(view.center().f_82480_ - center.f_82480_) + view.radius();
        double z = Math.abs(view.center().f_82481_ - center.f_82481_) + view.radius();
        for (Network.Pressure other : view.opponents()) {
            x = Math.max(x, Math.abs(other.center().f_82479_ - center.f_82479_) + other.radius());
            y = Math.max(y, Math.abs(other.center().f_82480_ - center.f_82480_) + other.radius());
            z = Math.max(z, Math.abs(other.center().f_82481_ - center.f_82481_) + other.radius());
        }
        if (view.phase().equals("takeover")) {
            // Takeover slides the box toward the view's own center and radius as progress goes
            // from 0 to 0.8.
            double blend = clamp(view.progress() / .8);
            return new Volume(center.m_165921_(view.center(), blend), new Vec3(x, y, z).m_165921_(new Vec3(view.radius(), view.radius(), view.radius()), blend));
        }
        return new Volume(center, new Vec3(x, y, z));
    }

    public static boolean exterior(Network.View view, Vec3 point) {
        for (Network.Pressure enemy : view.opponents()) {
            // Each opponent sphere is shrunk by 0.08, and a radius of 0.08 or less excludes no
            // point.
            if (point.m_82557_(enemy.center()) < Math.pow(Math.max(0, enemy.radius() - .08), 2)) {
                return false;
            }
        }
        return true;
    }
}
