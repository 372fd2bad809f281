/*
 * Turns a synced view into a list of point lights that draw its school's emblem as a flat picture
 * facing the camera, set off from the view's center. lights builds a camera-facing frame and hands
 * it to a Canvas. The school string then picks which shapes are drawn, in unit coordinates of
 * roughly -1 to 1, and unknown schools get a spiral. Canvas turns each shape into dots, scales
 * positions and sizes by the emblem size, and collects them. The finished list keeps only the
 * lights that VisualLayout.contains accepts for the view; time only drives the animation.
 */
package net.mivotra.arcane;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.world.phys.Vec3;

public final class CelestialLayout {
    public record Light(Vec3 position, int color, double size) {}

    public static List<Light> lights(Network.View v, double time, Vec3 camera) {
        // Emblem size grows with the view radius but is capped: radius 10 gives 1.6, while radius
        // 30 would give 4.8 and is held at 3.5.
        double emblemSize = Math.min(3.5, v.radius() * 0.16);
        // The offset is the radius minus 1.25 emblem sizes and 0.3, so radius 10 with size 1.6
        // puts the emblem 7.7 from the center, short of the rim.
        Vec3 center = v.center().m_82520_(0, v.radius() - emblemSize * 1.25 - 0.3, 0);
        Vec3 normal = camera.m_82546_(center).m_82541_();
        Vec3 side = new Vec3(0, 1, 0).m_82537_(normal).m_82541_();
        // A near-zero axis would collapse every dot onto one spot, so a fixed axis takes over when
        // the computed one comes out nearly zero.
        if (side.m_82556_() < 0.01) side = new Vec3(1, 0, 0);
        Vec3 up = normal.m_82537_(side).m_82541_();
        if (up.m_82556_() < 0.01) up = new Vec3(0, 0, 1);
        Canvas c = new Canvas(center, side, up, emblemSize, v.color());
        switch (v.school()) {
            case "holy", "fire", "firedragon" -> {
                // Holy keeps a fixed pale core, while the fire schools use the view color, so
                // their rays blend from that color to itself.
                int core = v.school().equals("holy") ? 0xffefb0 : v.color();
                c.disc(0, 0, .72, core, false, time);
                // Twelve rays 30 degrees apart turn slowly with time; each ray has 10 dots from
                // radius 0.75 out to 1.065, bends 0.025 rad per dot and fades from the core toward
                // the view color.
                for (int a = 0; a < 12; a++) {
                    double angle = a * Math.PI / 6 + time * .006;
                    for (int s = 0; s < 10; s++) {
                        double radius = .75 + s * .035;
                        c.dot(Math.cos(angle + s * .025) * radius, Math.sin(angle + s * .025) * radius,
                                FluidVisuals.mix(core, v.color(), s / 10.), .11);
                    }
                }
            }
            // The true flag adds crater shading to the disc.
            case "blood" -> c.disc(0, 0, 1, 0xca132e, true, time);
            case "shadow" -> {
                c.disc(0, 0, .9, 0x170b27, false, time);
                c.circle(0, 0, .95, 0x9b5ccb);
            }
            case "ice", "icedragon" -> {
                for (int a = 0; a < 6; a++) {
                    double angle = a * Math.PI / 3 + time * .005;
                    double rx = Math.cos(angle), ry = Math.sin(angle);
                    // Each of the six spokes gets two short barbs, mirrored on either side,
                    // branching from 60 percent of its length.
                    c.line(0, 0, rx, ry);
                    c.line(rx * .6, ry * .6, rx * .55 - ry * .2, ry * .55 + rx * .2);
                    c.line(rx * .6, ry * .6, rx * .55 + ry * .2, ry * .55 - rx * .2);
                }
            }
            case "lightning" -> {
                // Three overlapping circles form a cloud above three zigzag bolts of three strokes
                // each.
                for (int i = 0; i < 3; i++) c.circle((i - 1) * .45, .3, .45, v.color());
                for (int i = 0; i < 3; i++) {
                    double x = (i - 1) * .5;
                    c.line(x, .15, x - .13, -.25);
                    c.line(x - .13, -.25, x + .15, -.25);
                    c.line(x + .15, -.25, x - .1, -.85);
                }
            }
            case "ender" -> {
                c.disc(0, 0, .55, 0x080411, false, time);
                for (int i = 0; i < 3; i++) c.circle(0, 0, .7 + i * .13, v.color());
            }
            case "eldritch" -> {
                // The two arcs are mirrored sine humps from x -1 to 1 in 60 steps, reaching 0.5
                // times eye at the middle; when eye is 0 they meet as one flat line.
                double eye = SchoolMotion.eyeOpen(v.center().hashCode(), time);
                for (int i = 0; i < 60; i++) {
                    double x = i / 30. - 1, xx = (i + 1) / 30. - 1;
                    c.line(x, Math.sin((x + 1) * Math.PI / 2) * .5 * eye, xx, Math.sin((xx + 1) * Math.PI / 2) * .5 * eye);
                    c.line(x, -Math.sin((x + 1) * Math.PI / 2) * .5 * eye, xx, -Math.sin((xx + 1) * Math.PI / 2) * .5 * eye);
                }
                c.line(0, -.3 * eye, 0, .3 * eye);
            }
            case "time" -> {
                c.circle(0, 0, 1, v.color());
                for (int i = 0; i < 12; i++) {
                    double a = i * Math.PI / 6;
                    c.line(Math.cos(a) * .85, Math.sin(a) * .85, Math.cos(a), Math.sin(a));
                }
                // The two hands turn at different rates: the long one at 0.025 rad per time unit,
                // the short one at 0.006.
                c.line(0, 0, Math.cos(time * .025) * .8, Math.sin(time * .025) * .8);
                c.line(0, 0, Math.cos(time * .006) * .5, Math.sin(time * .006) * .5);
            }
            case "symmetry" -> {
                for (double y = -1; y <= 1; y += .14)
                    for (double x = -1; x <= 1; x += .14)
                        if (x * x + y * y <= 1) {
                            // Grid dots inside the unit circle take a light or dark tone split by
                            // an S-shaped curve made of two half circles of radius 0.5 centered at
                            // y 0.5 and -0.5.
                            double curve = Math.sqrt(Math.max(0, .25 - Math.pow(y + (y >= 0 ? -.5 : .5), 2))) * (y >= 0 ? 1 : -1);
                            int color = x < curve ? 0xe1fff0 : 0x073626;
                            // Small spots of radius about 0.14 at those two centers take the tone
                            // opposite to their half.
                            if (x * x + Math.pow(y - .5, 2) < .02) color = 0x073626;
                            if (x * x + Math.pow(y + .5, 2) < .02) color = 0xe1fff0;
                            c.dot(x, y, color, .17);
                        }
            }
            case "evocation" -> {
                for (int sign = -1; sign <= 1; sign += 2) {
                    c.line(0, -.6, sign * .85, -.5);
                    c.line(sign * .85, -.5, sign * .85, .65);
                    c.line(sign * .85, .65, 0, .55);
                    for (int m = 0; m < 4; m++) c.line(sign * .18, -.3 + m * .22, sign * .68, -.3 + m * .22);
                }
                c.line(0, -.6, 0, .55);
            }
            case "nature" -> {
                c.line(0, -1, 0, .3);
                for (int i = -2; i <= 2; i++) {
                    c.line(0, -.15, i * .33, .5);
                    c.circle(i * .28, .45, .35, v.color());
                }
            }
            case "geo" -> {
                c.line(-1, -.7, -.4, .55);
                c.line(-.4, .55, 0, -.1);
                c.line(0, -.1, .5, 1);
                c.line(.5, 1, 1, -.7);
                c.line(-1, -.7, 1, -.7);
            }
            case "cursed" -> {
                c.line(0, -1, 0, 1);
                c.line(-.6, .35, .6, .35);
                for (int i = 0; i < 2; i++) c.circle(0, 0, .8 + i * .13, 0x650d1e);
            }
            case "spirit" -> {
                c.disc(0, .2, .6, v.color(), false, time);
                for (int s = 0; s < 3; s++)
                    for (int p = 0; p < 24; p++)
                        c.dot((s - 1) * .25 + Math.sin(p * .2 + time * .06) * .1, -p * .04, v.color(), .13);
            }
            case "unstable" -> {
                // Seeding with time/3 plus the center's hash keeps the scatter fixed for three
                // time units and then jumps to a new one; views whose centers hash differently
                // scatter differently.
                Random random = new Random((long) (time / 3) + v.center().hashCode());
                for (int i = 0; i < 12; i++) {
                    double x = random.nextDouble() * 1.7 - .85, y = random.nextDouble() * 1.7 - .85;
                    int color = i % 2 == 0 ? 0x18ff71 : 0xa72fff;
                    // Each of the 12 spots becomes a short horizontal dash of 8 dots, alternating
                    // between two colors.
                    for (int p = 0; p < 8; p++) c.dot(x + p * .03, y, color, .08);
                }
            }
            default -> {
                for (int arm = 0; arm < 3; arm++)
                    for (int s = 0; s < 80; s++) {
                        double distance = s / 80.;
                        // Three arms 120 degrees apart wind 7 radians from center to tip and
                        // rotate with time; dot size grows from 0.1 at the center to just under
                        // 0.16 at the tip.
                        double angle = distance * 7 + time * .035 + arm * Math.PI * 2 / 3;
                        c.dot(Math.cos(angle) * distance, Math.sin(angle) * distance, v.color(), .1 + distance * .06);
                    }
            }
        }
        // Clipping happens after drawing, so any dot outside the view, such as the rim of a large
        // emblem, is dropped.
        return c.result.stream().filter(light -> VisualLayout.contains(v, light.position(), light.size())).toList();
    }

    /**
     * Collects lights in the plane spanned by side and up through center, where one shape unit
     * equals one emblem size.
     */
    private static class Canvas {
        final Vec3 center, side, up;
        final double scale;
        final int color;
        final List<Light> result = new ArrayList<>();

        Canvas(Vec3 center, Vec3 side, Vec3 up, double scale, int color) {
            this.center = center;
            this.side = side;
            this.up = up;
            this.scale = scale;
            this.color = color;
        }

        /**
         * Positions and sizes are both multiplied by scale, so with scale 1.6 a dot at x 0.5 lies
         * 0.8 out along side and a size of 0.1 becomes 0.16.
         */
        void dot(double x, double y, int color, double size) {
            result.add(new Light(
                    center.m_82549_(side.m_82490_(x * scale)).m_82549_(up.m_82490_(y * scale)),
                    color, size * scale));
        }

        void line(double x, double y, double xx, double yy) {
            // Dots are spaced at most 0.06 apart with both endpoints included: a line of length 1
            // gets 17 segments and 18 dots, and a zero-length line still gets one segment. Lines
            // always use the canvas color at size 0.1.
            int segments = Math.max(1, (int) Math.ceil(Math.hypot(xx - x, yy - y) / .06));
            for (int i = 0; i <= segments; i++) {
                double f = (double) i / segments;
                dot(x + (xx - x) * f, y + (yy - y) * f, color, .1);
            }
        }

        void circle(double x, double y, double r, int color) {
            // Always 90 dots at 4 degree steps, whatever the radius, so larger circles come out
            // sparser.
            for (int i = 0; i < 90; i++) {
                double a = i * Math.PI / 45;
                dot(x + Math.cos(a) * r, y + Math.sin(a) * r, color, .1);
            }
        }

        void disc(double x, double y, double r, int color, boolean moon, double time) {
            for (double yy = -r; yy <= r; yy += .13)
                for (double xx = -r; xx <= r; xx += .13)
                    if (xx * xx + yy * yy <= r * r) {
                        // Depth is 1 at the center and 0 at the rim, so the mix factor runs from 1
                        // down to 0.4; the moon pattern shifts it by up to 0.18 either way before
                        // clamping.
                        double depth = Math.sqrt(Math.max(0, 1 - (xx * xx + yy * yy) / (r * r)));
                        double crater = moon ? Math.sin(xx * 13 + yy * 7) * Math.cos(yy * 15 - xx * 5) : 0;
                        int tone = FluidVisuals.mix(0x16020a, color, FluidVisuals.clamp(.4 + depth * .6 + crater * .18));
                        dot(x + xx, y + yy, tone, .18);
                    }
        }
    }
}
