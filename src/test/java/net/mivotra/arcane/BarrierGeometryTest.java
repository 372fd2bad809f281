/*
 * Unit tests for BarrierGeometry with no world running. A sphere of radius 10 centred at (0, 64,
 * 0) is crossed by straight segments. They also cover repair times for a hole, and whether a point
 * lies within a hole's opening for ordinary and Shadow holes of various ages.
 */
package net.mivotra.arcane;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class BarrierGeometryTest {
    static final Vec3 CENTER = new Vec3(0, 64, 0);

    /**
     * All segments lie in the z = 0 plane, so each case can be read as a line against a circle of
     * radius 10.
     */
    static List<Vec3> cross(double ax, double ay, double bx, double by) {
        return BarrierGeometry.crossings(CENTER, 10, new Vec3(ax, ay, 0), new Vec3(bx, by, 0));
    }

    @Test
    void segmentsMeetTheShellInOrderFromTheirStart() {
        // A segment from x = 5 to 15 meets the shell once at x = 10, and so does the reverse; from
        // -20 to 20 it meets -10 first, so crossings are listed in order from the segment's start.
        assertEquals(List.of(new Vec3(10, 64, 0)), cross(5, 64, 15, 64));
        assertEquals(List.of(new Vec3(10, 64, 0)), cross(15, 64, 5, 64));
        assertEquals(List.of(new Vec3(-10, 64, 0), new Vec3(10, 64, 0)), cross(-20, 64, 20, 64));
        // At y = 74 (64 + 10) the segment touches the top in one point, while y = 75 misses the
        // sphere.
        assertEquals(List.of(new Vec3(0, 74, 0)), cross(-20, 74, 20, 74));
        assertEquals(List.of(), cross(-20, 75, 20, 75));
        // Segments wholly inside, wholly outside on one side, or of zero length sitting on the
        // shell give no crossings.
        assertEquals(List.of(), cross(1, 64, 2, 64));
        assertEquals(List.of(), cross(20, 64, 30, 64));
        assertEquals(List.of(), cross(10, 64, 10, 64));
    }

    @Test
    void ordinaryHolesRepairFasterWithPointsAndBossHolesAlwaysIn40Ticks() {
        // Sample points for an ordinary hole: -50 points give 200 ticks, 250 give 120, and 900
        // give 40, while a boss hole takes 40 ticks even at 0 points.
        assertEquals(200, BarrierGeometry.repairTicks(-50, false));
        assertEquals(120, BarrierGeometry.repairTicks(250, false));
        assertEquals(40, BarrierGeometry.repairTicks(900, false));
        assertEquals(40, BarrierGeometry.repairTicks(0, true));
    }

    @Test
    void holesOpenWithinTheirOutlineAndOnlyShadowOutlinesMoveWithAge() {
        Vec3 hole = new Vec3(10, 64, 0);
        // within reach along the normal, beyond it, and far to the side
        assertTrue(BarrierGeometry.open(new Vec3(11.5, 64, 0), hole, 2.1, CENTER, false, 1000, 1000));
        assertFalse(BarrierGeometry.open(new Vec3(12.2, 64, 0), hole, 2.1, CENTER, false, 1000, 1000));
        assertFalse(BarrierGeometry.open(new Vec3(10, 64, 3), hole, 2.1, CENTER, false, 1000, 1000));
        // at the top the frame falls back to the x axis instead of collapsing
        Vec3 top = new Vec3(0, 74, 0);
        assertTrue(BarrierGeometry.open(new Vec3(0, 74, 0.5), top, 2.1, CENTER, true, 1000, 1000));
        assertFalse(BarrierGeometry.open(new Vec3(3, 74, 0), top, 2.1, CENTER, true, 1000, 1000));

        // Shadow outlines (age = now - started) hold 1.5 but not 1.6 at age 0, shrink past 1.5 by age 85, grow past
        // 1.7 by 166; an ordinary hole keeps one outline (projectiles test it without now).
        Vec3 edge = new Vec3(10, 64, 1.5), beyond = new Vec3(10, 64, 1.6);
        assertTrue(BarrierGeometry.open(edge, hole, 2.1, CENTER, true, 1000, 1000));
        assertFalse(BarrierGeometry.open(beyond, hole, 2.1, CENTER, true, 1000, 1000));
        assertFalse(BarrierGeometry.open(edge, hole, 2.1, CENTER, true, 1000, 1085));
        assertFalse(BarrierGeometry.open(edge, hole, 2.1, CENTER, true, 0, 85));
        assertTrue(BarrierGeometry.open(new Vec3(10, 64, 1.7), hole, 2.1, CENTER, true, 1000, 1166));
        assertTrue(BarrierGeometry.open(edge, hole, 2.1, CENTER, false, 1000, 1085));
        // The overload without a current time is the one that omits now, so an ordinary hole's
        // outline is tested there without any age.
        assertTrue(BarrierGeometry.open(beyond, hole, 2.1, CENTER, false, 1000));
    }
}
