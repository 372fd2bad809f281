/*
 * Emits colored four-vertex quads into a BufferBuilder to draw flickering, jagged energy strands
 * around a link's endpoints. field seeds java.util.Random from a seed and the time, so a strand's
 * shape and flicker are repeatable for the same inputs, and it draws each strand step through
 * glow. glow layers three segment calls, and segment and prism both write their corners through
 * vertex. Each strand quad is widened across the direction toward the point c, so its face turns
 * toward c. Every vertex writes a position and then a color, so the buffer's format must take
 * those two in that order.
 */
package net.mivotra.arcane;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Random;

import net.minecraft.world.phys.Vec3;

public final class EnergyGeometry {
    /**
     * Quad from a to z with half-width w, widened across both the segment and the direction from a
     * to c. Segments whose squared length is under 1e-4 (length 0.01) are dropped.
     */
    static void segment(BufferBuilder b, PoseStack p, Vec3 c, Vec3 a, Vec3 z, double w, int color, int alpha) {
        Vec3 axis = z.m_82546_(a);
        if (axis.m_82556_() < 1.0E-4) {
            return;
        }
        Vec3 right = axis.m_82541_().m_82537_(c.m_82546_(a).m_82541_());
        // When c lies on the segment's line the cross product is near zero, so world up is tried
        // instead.
        if (right.m_82556_() < 0.001) {
            right = axis.m_82541_().m_82537_(new Vec3(0, 1, 0));
        }
        // A vertical segment also fails against world up, so the x axis is the last resort.
        if (right.m_82556_() < 0.001) {
            right = new Vec3(1, 0, 0);
        }
        right = right.m_82541_().m_82490_(w);
        // The corner order a−r, a+r, z+r, z−r walks the rim, so consecutive vertices are the
        // quad's edges.
        vertex(b, p, a.m_82546_(right), color, alpha);
        vertex(b, p, a.m_82549_(right), color, alpha);
        vertex(b, p, z.m_82549_(right), color, alpha);
        vertex(b, p, z.m_82546_(right), color, alpha);
    }

    /**
     * Applies the pose's current matrix to v and unpacks the color int, e.g. 0x3366FF gives red
     * 0x33, green 0x66, blue 0xFF, with a as alpha.
     */
    static void vertex(BufferBuilder b, PoseStack p, Vec3 v, int rgb, int a) {
        b.m_252986_(p.m_85850_().m_252922_(), (float) v.f_82479_, (float) v.f_82480_, (float) v.f_82481_)
                .m_6122_(rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255, a)
                .m_5752_();
    }

    /**
     * Three quads along one segment: a faint halo 2.5 times as wide at alpha 35, the body at width
     * w and alpha 175, and a white core 0.24 times as wide at alpha 235.
     */
    static void glow(BufferBuilder b, PoseStack p, Vec3 c, Vec3 a, Vec3 z, double w, int rgb) {
        segment(b, p, c, a, z, w * 2.5, rgb, 35);
        segment(b, p, c, a, z, w, rgb, 175);
        segment(b, p, c, a, z, w * .24, 0xFFFFFF, 235);
    }

    /**
     * Square tube from start to z, with corners at plus or minus width on both cross axes. The
     * first face is tinted 30% toward white and the others 5%, so one side reads as lit.
     */
    static void prism(BufferBuilder b, PoseStack p, Vec3 start, Vec3 z, double width, int rgb, int alpha) {
        Vec3 axis = z.m_82546_(start).m_82541_();
        // The first cross axis is perpendicular to the tube and world up. A vertical tube makes it
        // zero, so the x axis is used.
        Vec3 right = axis.m_82537_(new Vec3(0, 1, 0)).m_82541_();
        if (right.m_82556_() < .01) {
            right = new Vec3(1, 0, 0);
        }
        right = right.m_82490_(width);
        // The second cross axis is perpendicular to both the tube and right, scaled to the same
        // width.
        Vec3 top = axis.m_82537_(right).m_82541_().m_82490_(width);
        // Corners run around the cross-section, so each pair i and (i+1) mod 4 bounds one side
        // face.
        Vec3[] r = {right.m_82549_(top), right.m_82546_(top), right.m_82490_(-1).m_82546_(top), right.m_82490_(-1).m_82549_(top)};
        for (int i = 0; i < 4; i++) {
            Vec3 a = r[i], z2 = r[(i + 1) % 4];
            int color = FluidVisuals.mix(rgb, 0xFFFFFF, i == 0 ? .3 : .05);
            vertex(b, p, start.m_82549_(a), color, alpha);
            vertex(b, p, z.m_82549_(a), color, alpha);
            vertex(b, p, z.m_82549_(z2), color, alpha);
            vertex(b, p, start.m_82549_(z2), color, alpha);
        }
    }

    /**
     * Endpoint a always gets sparse strands. Endpoint b is drawn only when whole is true, and then
     * as a core with denser strands and a halo. Seeding with hashCode keeps each endpoint's
     * pattern stable.
     */
    static void render(BufferBuilder b, PoseStack p, Vec3 c, Network.Link l, double t, boolean whole) {
        field(b, p, c, l.a(), l.colorA(), t, l.a().hashCode(), false);
        if (whole) {
            field(b, p, c, l.b(), l.colorB(), t, l.b().hashCode(), true);
        }
    }

    static void convergence(BufferBuilder b, PoseStack p, Vec3 c, Network.Link l, double t) {
        field(b, p, c, l.a(), l.colorA(), t, l.a().hashCode(), false);
    }

    static void field(BufferBuilder b, PoseStack p, Vec3 c, Vec3 center, int rgb, double t, long seed, boolean core) {
        // forward points from center toward c, and side and up complete a frame around it.
        Vec3 forward = c.m_82546_(center).m_82541_();
        Vec3 side = forward.m_82537_(new Vec3(0, 1, 0));
        if (side.m_82556_() < .01) {
            side = new Vec3(1, 0, 0);
        }
        side = side.m_82541_();
        Vec3 up = side.m_82537_(forward).m_82541_();
        int strands = core ? 15 : 7;
        for (int i = 0; i < strands; i++) {
            // Each strand flickers on for a short part of its own fixed period
            Random identity = new Random(seed + i * 997L);
            int period = 14 + identity.nextInt(40);
            int active = 3 + identity.nextInt(9);
            double speed = .6 + identity.nextDouble() * 1.8;
            // With period P and active window A, a strand shows while local mod P is at most A,
            // e.g. P=20 and A=5 shows it for a quarter of each cycle. The random offset keeps
            // strands out of step.
            double local = t * speed + identity.nextInt(period);
            if ((local % period) > active) {
                continue;
            }
            // The seed changes only when local crosses a multiple of 2, so a strand keeps one
            // shape for 2 units of local and then jumps to a new one.
            Random r = new Random(seed + i * 379L + (long) (local / 2.0) * 7841L);
            double yaw = r.nextDouble() * Math.PI * 2.0;
            // The ternary binds looser than +, so core strands start at radius 0.1 and the others
            // start between 0.65 and 1.8.
            double radius = core ? .1 : .65 + r.nextDouble() * 1.15;
            Vec3 root = center.m_82549_(side.m_82490_(Math.cos(yaw) * radius)).m_82549_(up.m_82490_(Math.sin(yaw) * radius)).m_82549_(forward.m_82490_((r.nextDouble() - .5) * 1.2));
            Vec3 heading = side.m_82490_(Math.cos(yaw)).m_82549_(up.m_82490_(Math.sin(yaw))).m_82549_(forward.m_82490_((r.nextDouble() - .5) * .8));
            Vec3 a = root;
            // Each strand has 3 to 5 segments.
            int length = 3 + r.nextInt(3);
            for (int n = 1; n <= length; n++) {
                // Every point is placed from root, not from the previous point, so the ±0.25 jitter
                // does not build up along the strand.
                double step = n * (core ? .38 : .23);
                Vec3 z = root.m_82549_(heading.m_82490_(step)).m_82549_(side.m_82490_((r.nextDouble() - .5) * .5)).m_82549_(up.m_82490_((r.nextDouble() - .5) * .5));
                glow(b, p, c, a, z, core ? .065 : .04, rgb);
                a = z;
            }
        }
        if (core) {
            // The halo pulses between radius 0.16 and 0.30.
            double haloRadius = .23 + .07 * Math.sin(t * .5);
            // Twelve spokes from center, 30 degrees apart.
            for (int i = 0; i < 12; i++) {
                double angle = i * Math.PI / 6.0;
                glow(b, p, c, center, center.m_82549_(side.m_82490_(Math.cos(angle) * haloRadius)).m_82549_(up.m_82490_(Math.sin(angle) * haloRadius)), .12, rgb);
            }
        }
    }
}
