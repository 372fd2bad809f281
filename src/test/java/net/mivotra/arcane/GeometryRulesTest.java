/*
 * Checks the pure geometry and colour helpers used to draw domains: blend curves and colour mixing
 * clamp to their ends, wave and noise functions stay bounded and periodic, clash boundaries and
 * volumes split the space between two sides, and motifs stay inside their sphere while animated.
 * It also checks that every listed school yields celestial lights and that the ground rim follows
 * floors and water. Most cases call static helpers on hand-built views with no world; only the rim
 * test resets the host world and places its own blocks.
 */
package net.mivotra.arcane;

import static net.mivotra.arcane.FluidVisuals.*;
import static net.mivotra.arcane.SchoolMotion.*;
import static net.mivotra.arcane.VisualLayout.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class GeometryRulesTest {
    /**
     * O is a centre at height 64 and E the point 10 east of it, so the clash cases put their
     * boundary on the x axis between them.
     */
    static final Vec3 O = new Vec3(0, 64, 0), E = new Vec3(10, 64, 0);

    /**
     * Builds a fire view at c with radius r, own colour 0xff0000 and its own clash strength, in
     * the given phase and progress, facing one enemy pressure at enemy with radius er, colour 0xff
     * and strength es.
     */
    static Network.View side(Vec3 c, double r, double strength, String phase, double progress, Vec3 enemy, double er, double es) {
        return new Network.View(c, r, 0xff0000, false, false, "fire", phase, progress, new UUID(0, 0), List.of(), List.of(), strength, List.of(new Network.Pressure(enemy, er, 0xff, es)));
    }

    @Test
    void blendsFrontsAndNoiseStayInRange() {
        // black reaches 0.5 at 0.3 and 1 by 0.6; color stays 0 up to 0.6, is 0.5 at 0.8 and 1
        // beyond; out-of-range inputs pin to 0 or 1; overwriteBlend gives 1 at 0.9 with its flag
        // and 0.45 at 0.5 without it.
        assertArrayEquals(new double[]{0, .5, 1, 1, 0, 0, .5, 1, 1, .45}, new double[]{black(-1), black(.3), black(.6), black(2),
                color(-1), color(.6), color(.8), color(2), overwriteBlend(.9, true), overwriteBlend(.5, false)}, 1e-9);
        // mix clamps its fraction: -1 returns the first colour unchanged and 2 the second.
        assertEquals(List.of(0x123456, 0xabcdef), List.of(mix(0x123456, 0xabcdef, -1), mix(0x123456, 0xabcdef, 2)));
        // Shells take asin of the front.
        for (double t = 0; t < 400; t += 37) for (double a = -7; a < 7; a += .9) {
            // Out-of-range fronts pin to 0 and 1 at every angle and time, and inner values stay
            // within [0, 1], which keeps the shells' asin argument valid.
            assertEquals(List.of(0.0, 1.0), List.of(flowFront(-1, a, t), flowFront(1, a, t)));
            for (double p = .1; p < 1; p += .2) assertTrue(flowFront(p, a, t) >= 0 && flowFront(p, a, t) <= 1);
            // Values at a and a + 2π agree to 1e-9, so the noise repeats every full turn of the
            // angle.
            assertEquals(waterNoise(a, t), waterNoise(a + 2 * Math.PI, t), 1e-9);
        }
        // The edge 2 east of the centre: 3 ahead (height ignored), 7 behind; from outside heading away 0.
        assertArrayEquals(new double[]{3, 7, 0}, new double[]{edgeDistance(O.m_82520_(2, 9, 0), O, 5, 0), edgeDistance(O.m_82520_(2, 0, 0), O, 5, Math.PI), edgeDistance(E, O, 5, 0)}, 1e-9);
    }

    @Test
    void clashingSidesShareOneBoundaryVolumeAndColours() {
        var a = side(O, 3, 1, "clash", 0, E, 5, 1);
        var weak = side(O, 8, .5, "clash", 0, E, 5, 1);
        // With equal strengths, radii 3 and 5 at 10 apart put the boundary at (5, 64, 0).
        assertEquals(new Vec3(5, 64, 0), boundary(O, E, 3, 5, 1, 1));
        // Tripling the first side's strength pushes the boundary past x = 5, toward the enemy.
        assertTrue(boundary(O, E, 3, 5, 3, 1).f_82479_ > 5);
        // A side at E clashing with O is not primary, while the side at O is; in takeover, the
        // side at E is primary.
        assertTrue(primary(a) && !primary(side(E, 5, 1, "clash", 0, O, 3, 1)) && primary(side(E, 5, 1, "takeover", 0, O, 3, 1)));
        // The primary clash side's volume is centred on the boundary point with the second vector
        // (10, 5, 5).
        assertEquals(new Volume(new Vec3(5, 64, 0), new Vec3(10, 5, 5)), volume(a));
        // A takeover side at progress 0.8 gets a volume centred on its own centre E with (5, 5,
        // 5).
        assertEquals(new Volume(E, new Vec3(5, 5, 5)), volume(side(E, 5, 1, "takeover", .8, O, 3, 1)));
        // Points 4.8 past E are not exterior but 4.95 past already are, and an enemy radius of -1
        // makes E itself exterior.
        assertTrue(!exterior(a, E.m_82520_(4.8, 0, 0)) && exterior(a, E.m_82520_(4.95, 0, 0)) && exterior(side(O, 3, 1, "clash", 0, E, -1, 1), E));
        // Ripple strength is 1 for the full-strength side, 0.25 for own strength 0.5 against 1,
        // and 0 when both strengths are 0; the weak side's clash wave radius at 3 is 4.
        assertArrayEquals(new double[]{1, .25, 4, 0}, new double[]{rippleStrength(a), rippleStrength(weak), clashWaveRadius(weak, 3), rippleStrength(side(O, 3, 0, "clash", 0, E, 5, 0))}, 1e-9);
        // Own colour deep on its side, the enemy's past the boundary; all enemy without strength.
        assertEquals(List.of(0xff0000, 0xff, 0xff), List.of(clashColor(a, O.m_82520_(-20, 0, 0), 0), clashColor(a, O.m_82520_(30, 0, 0), 0),
                clashColor(side(O, 3, 0, "clash", 0, E, 5, 1), O.m_82520_(-20, 0, 0), 0)));
    }

    @Test
    void motifsAndTheirMotionStayInsideTheSphere() {
        // A radius-10 fire domain at time 0 has eight motifs.
        assertEquals(8, motifs(new Network.View(O, 10, 0, true, false, "fire"), 0).size());
        for (String school : List.of("fire", "ice", "blood", "wind", "spirit", "unstable", "evocation")) for (double r : new double[]{3, 6, 10, 24}) {
            var v = new Network.View(O, r, 0, true, false, school);
            var ms = motifs(v, 0);
            // Seeds are unique within a view, checked by comparing the count of distinct seeds
            // with the list size.
            assertEquals(ms.size(), ms.stream().map(Motif::seed).distinct().count());
            for (var m : ms) {
                // Each motif plus 2.2 times its size stays 0.3 inside the wall.
                assertTrue(m.center().m_82554_(O) + m.size() * 2.2 < r - .3);
                for (double t = -200; t < 400; t += 13) {
                    var moved = animate(v, m, t);
                    // Over negative and positive times the animated centre stays in the sphere and
                    // alpha never rises above the motif's own.
                    assertTrue(contains(v, moved.center(), 0) && moved.alpha() >= 0 && moved.alpha() <= m.alpha());
                }
            }
        }
        // A motif at the wall keeps its centre rather than bob out.
        var ice = new Network.View(O, 10, 0, true, false, "ice");
        // Its centre is 9.5 up in a radius-10 sphere, already past the margin the loop above
        // keeps.
        var wall = new Motif(O.m_82520_(0, 9.5, 0), new Vec3(1, 0, 0), new Vec3(0, 1, 0), 1, 175, 3);
        for (double t = 0; t < 100; t += 9) assertEquals(wall.center(), animate(ice, wall, t).center());
        // With a third argument of 20, larger than the radius, only the exact centre still counts
        // as inside.
        assertTrue(contains(ice, O, 20) && !contains(ice, O.m_82520_(.01, 0, 0), 20));
        for (long seed : new long[]{0, 7, -123}) for (double t = -300; t < 300; t++) {
            assertTrue(eyeOpen(seed, t) >= 0 && eyeOpen(seed, t) <= 1 && visibility(seed, t) >= 0);
            // Visibility changes by at most 1/15 per unit of t, for each seed tried.
            assertTrue(Math.abs(visibility(seed, t + 1) - visibility(seed, t)) <= 1 / 15.0 + 1e-9);
        }
    }

    @Test
    void everySchoolHasACelestialEmblem() {
        // Each listed school, viewed from 30 back on z, yields at least one light; the school
        // names the failure.
        for (String school : List.of("holy", "fire", "ice", "time", "wind"))
            assertFalse(CelestialLayout.lights(new Network.View(O, 10, 0xff0000, true, false, school), 0, O.m_82520_(0, 0, -30)).isEmpty(), school);
    }

    @Test
    void theRimFollowsFloorsAndWaterWithinTheSphere() {
        // The four block rows sit 20 apart on x, so each rim case probes its own terrain.
        Host.freshWorld();
        var level = Host.overworld();
        for (int x = 0; x <= 10; x++) {
            if (x <= 3) level.setBlock(new BlockPos(x, 63, 0), Blocks.STONE);
            level.setBlock(new BlockPos(20 + x, 60, 0), Blocks.SLAB);
            level.setBlock(new BlockPos(40 + x, 64, 0), Blocks.WATER);
            level.setBlock(new BlockPos(60 + x, 57, 0), Blocks.STONE);
        }
        // With stone under x 0 to 3 one below the centre, the rim stops at x 3.75, on the floor's
        // top.
        assertEquals(new Vec3(3.75, 64, .5), Ground.rim(level, new Vec3(.5, 64, .5), 5, 0, false));
        // A slab top 3.5 below the centre: the rim comes in to the sphere's width at that height.
        assertEquals(new Vec3(24, 60.5, .5), Ground.rim(level, new Vec3(20.5, 64, .5), 5, 0, false));
        // With the flag set, water acts as a floor and the rim reaches the full radius, 5 out from
        // 40.5.
        assertEquals(new Vec3(45.5, 64, .5), Ground.rim(level, new Vec3(40.5, 64, .5), 5, 0, true));
        // Without the flag, the rim sits at the water's surface height, 8/9 above its block's
        // base.
        assertEquals(64 + 8 / 9f, Ground.rim(level, new Vec3(40.5, 64, .5), 5, 0, false).f_82480_, 1e-6);
        // Ground farther below than the radius, none, no radius.
        for (var c : List.of(new Vec3(60.5, 64, .5), new Vec3(100.5, 64, .5))) assertNull(Ground.rim(level, c, 5, 0, false));
        // A zero radius gives no rim even over the stone.
        assertNull(Ground.rim(level, new Vec3(.5, 64, .5), 0, 0, false));
    }
}
