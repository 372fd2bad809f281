package net.mivotra.arcane;

import net.minecraft.world.phys.Vec3;

public final class SchoolMotion {
    /** Blink factor: closes and reopens during the first eight ticks of each seeded period, otherwise fully open. */
    public static double eyeOpen(long seed, double tick) {
        // The period is 65..109 and the offset 0..96. Here % can return a negative value for a
        // negative tick, hence the wrap below.
        double period = 65 + Math.floorMod(seed, 45);
        double phase = (tick + Math.floorMod(seed, 97)) % period;
        if (phase < 0) phase += period;
        if (phase >= 8) return 1;
        // 1 at phases 0 and 8, 0 at phase 4.
        return Math.abs(phase - 4) / 4.0;
    }

    /** Seeded cycle of fade-in, hold, fade-out and a hidden stretch. */
    public static double visibility(long seed, double tick) {
        // Example with period 100: fade in over 0..15, full until 65, fade out until 80, hidden
        // for 80..100.
        double period = 100 + Math.floorMod(seed, 41);
        double phase = (tick + Math.floorMod(seed, 83)) % period;
        if (phase < 0) phase += period;
        if (phase < 15) return phase / 15.0;
        if (phase < period - 35) return 1.0;
        if (phase < period - 20) return (period - 20 - phase) / 15.0;
        return 0.0;
    }

    /** Applies the school's seeded motion to a motif, keeping the stable center if the moved one would leave the view. */
    static VisualLayout.Motif animate(Network.View view, VisualLayout.Motif stable, double tick) {
        // The seed shifts the animation phase so motifs of one school do not move in sync.
        double animation = tick * 0.055 + Math.floorMod(stable.seed(), 1000L) * 0.013;
        double sizeScale = 1.0;
        double vertical = 0.0;
        double roll = 0.0;
        // alpha is an int, so each compound *= with a double truncates the result.
        int alpha = stable.alpha();
        switch (view.school()) {
            case "fire", "firedragon" -> {
                sizeScale = 0.88 + 0.12 * Math.sin(animation * 2.0);
                alpha *= 0.85 + 0.15 * Math.sin(animation * 3.0);
            }
            case "ice", "icedragon" -> {
                vertical = Math.sin(animation) * 0.12;
                roll = animation * 0.35;
            }
            case "lightning" -> alpha *= Math.floorMod((long) (tick / 3.0) + stable.seed(), 5) == 0 ? 0.45 : 1.0;
            case "holy" -> {
                sizeScale = 0.93 + 0.07 * Math.sin(animation);
                alpha *= 0.8 + 0.2 * Math.sin(animation);
            }
            case "blood" -> {
                vertical = -(animation / 4.0 % 1.0) * 0.25;
                sizeScale = 0.9 + 0.1 * Math.sin(animation * 1.5);
            }
            case "evocation" -> vertical = Math.sin(animation) * 0.06;
            case "nature" -> {
                roll = Math.sin(animation * 0.5) * 0.16;
                sizeScale = 0.9 + 0.1 * Math.sin(animation * 0.6);
            }
            case "wind" -> {
                roll = animation * 0.9;
                vertical = Math.sin(animation) * 0.12;
            }
            case "eldritch", "shadow" -> sizeScale = 0.95 + 0.05 * Math.sin(animation * 0.4);
            case "time" -> vertical = Math.sin(animation * 0.4) * 0.05;
            case "aqua" -> {
                vertical = Math.sin(animation) * 0.12;
                sizeScale = 0.88 + 0.12 * Math.sin(animation);
            }
            case "ender" -> {
                roll = Math.sin(animation * 0.3) * 0.12;
                sizeScale = 0.93 + 0.07 * Math.sin(animation);
            }
            case "unstable" -> roll = (Math.floorMod(stable.seed() + (long) (tick / 3.0), 3) - 1) * 0.15;
            case "geo" -> {
                vertical = Math.sin(animation * 0.4) * 0.1;
                roll = Math.sin(animation * 4.0) * 0.025;
            }
            case "symmetry" -> roll = animation * 0.35;
            case "spirit" -> {
                vertical = Math.sin(animation) * 0.15;
                alpha *= 0.8 + 0.2 * Math.sin(animation);
            }
            case "cursed" -> {
                alpha *= 0.7 + 0.3 * Math.sin(animation * 0.65);
                sizeScale = 0.96 + 0.04 * Math.sin(animation);
            }
        }
        alpha *= visibility(stable.seed(), tick);
        Vec3 center = stable.center().m_82549_(stable.up().m_82490_(vertical * stable.size()));
        double size = stable.size() * sizeScale;
        double allowance = size * Math.sqrt(2.0) * 1.4 + 0.15;
        // The fallback drops only the vertical offset; the size and roll changes still apply.
        if (!VisualLayout.contains(view, center, allowance)) center = stable.center();
        // Roll turns the side/up pair within their own plane. A roll of 0 leaves both axes
        // unchanged.
        Vec3 sideAxis = stable.side().m_82490_(Math.cos(roll)).m_82549_(stable.up().m_82490_(Math.sin(roll)));
        Vec3 upAxis = stable.up().m_82490_(Math.cos(roll)).m_82546_(stable.side().m_82490_(Math.sin(roll)));
        return new VisualLayout.Motif(center, sideAxis, upAxis, size, Math.max(0, alpha), stable.seed());
    }
}
