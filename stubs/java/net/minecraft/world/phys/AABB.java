// Stand-in for Minecraft's net.minecraft.world.phys.AABB (1.20.1, SRG names): an axis-aligned box.
package net.minecraft.world.phys;

import java.util.Optional;
import net.minecraft.core.BlockPos;

public class AABB {
    public final double f_82288_, f_82289_, f_82290_, f_82291_, f_82292_, f_82293_;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        f_82288_ = Math.min(x1, x2); f_82289_ = Math.min(y1, y2); f_82290_ = Math.min(z1, z2);
        f_82291_ = Math.max(x1, x2); f_82292_ = Math.max(y1, y2); f_82293_ = Math.max(z1, z2);
    }
    public AABB(Vec3 a, Vec3 b) { this(a.f_82479_, a.f_82480_, a.f_82481_, b.f_82479_, b.f_82480_, b.f_82481_); }

    public AABB m_82400_(double d) { return new AABB(f_82288_ - d, f_82289_ - d, f_82290_ - d, f_82291_ + d, f_82292_ + d, f_82293_ + d); }
    public AABB m_82338_(BlockPos p) { return move(p.m_123341_(), p.m_123342_(), p.m_123343_()); }
    public AABB move(double x, double y, double z) { return new AABB(f_82288_ + x, f_82289_ + y, f_82290_ + z, f_82291_ + x, f_82292_ + y, f_82293_ + z); }
    public boolean intersects(AABB o) { return f_82288_ < o.f_82291_ && f_82291_ > o.f_82288_ && f_82289_ < o.f_82292_ && f_82292_ > o.f_82289_ && f_82290_ < o.f_82293_ && f_82293_ > o.f_82290_; }
    public boolean contains(Vec3 p) { return p.f_82479_ >= f_82288_ && p.f_82479_ < f_82291_ && p.f_82480_ >= f_82289_ && p.f_82480_ < f_82292_ && p.f_82481_ >= f_82290_ && p.f_82481_ < f_82293_; }

    /** First point where the segment from a to b enters this box (slab test), if it does. */
    public Optional<Vec3> clip(Vec3 a, Vec3 b) {
        // A segment that starts inside the box hits at its start here, because enter begins at 0;
        // Minecraft's AABB.clip counts only faces crossed going in, so it returns empty.
        double[] from = {a.f_82479_, a.f_82480_, a.f_82481_}, d = {b.f_82479_ - a.f_82479_, b.f_82480_ - a.f_82480_, b.f_82481_ - a.f_82481_};
        double[] min = {f_82288_, f_82289_, f_82290_}, max = {f_82291_, f_82292_, f_82293_};
        double enter = 0, exit = 1;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1e-12) { if (from[i] < min[i] || from[i] > max[i]) return Optional.empty(); continue; }
            double t1 = (min[i] - from[i]) / d[i], t2 = (max[i] - from[i]) / d[i];
            enter = Math.max(enter, Math.min(t1, t2)); exit = Math.min(exit, Math.max(t1, t2));
            if (enter > exit) return Optional.empty();
        }
        return Optional.of(a.m_165921_(b, enter));
    }
}
