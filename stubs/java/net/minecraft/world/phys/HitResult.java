// Stand-in for Minecraft's net.minecraft.world.phys.HitResult (1.20.1, SRG names): where a ray stopped.
package net.minecraft.world.phys;

public abstract class HitResult {
    public enum Type { MISS, BLOCK, ENTITY }
    protected final Vec3 location;
    protected HitResult(Vec3 location) { this.location = location; }
    public abstract Type m_6662_();
    public Vec3 m_82450_() { return location; }
}
