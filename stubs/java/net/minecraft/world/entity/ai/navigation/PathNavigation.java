// Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.PathNavigation (1.20.1, SRG names): walks a mob in a
// straight line to its goal, one step a tick at its speed.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Vec3 goal;
    private double speed;
    public PathNavigation(Mob mob) { this.mob = mob; }

    public boolean moveTo(double x, double y, double z, double speed) { goal = new Vec3(x, y, z); this.speed = speed; return true; }
    public void m_26573_() { goal = null; mob.m_20256_(Vec3.f_82478_); }
    public boolean isDone() { return goal == null; }

    /** Sets the mob's velocity for this tick toward the goal; arriving ends the path. */
    public void tick() {
        if (goal == null) return;
        Vec3 to = goal.m_82546_(mob.m_20182_());
        if (to.length() < 1.0E-4) { m_26573_(); return; }
        mob.m_20256_(to.m_82541_().m_82490_(Math.min(to.length(), speed * 0.25)));
    }
}
