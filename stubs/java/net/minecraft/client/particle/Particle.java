// Stand-in for Minecraft's net.minecraft.client.particle.Particle (1.20.1, SRG names where the mod uses them): a client particle
// with position, velocity, gravity, friction, colour and lifetime. Each tick it ages and moves through m_6257_ (move).
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

public class Particle {
    protected final ClientLevel level;
    protected double f_107212_, f_107213_, f_107214_;
    protected double xo, yo, zo, xd, yd, zd;
    protected float gravity, friction = 0.98f, rCol = 1, gCol = 1, bCol = 1, alpha = 1, quadSize = 0.1f;
    protected int lifetime = 40, age;
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) { this.level = level; f_107212_ = xo = x; f_107213_ = yo = y; f_107214_ = zo = z; }
    /**
     * Keeps the velocity exactly as given, while the game's constructor adds random jitter to it
     * and rescales it.
     */
    public Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) { this(level, x, y, z); this.xd = xd; this.yd = yd; this.zd = zd; }

    public void m_5989_() {
        xo = f_107212_; yo = f_107213_; zo = f_107214_;
        if (age++ >= lifetime) { m_107274_(); return; }
        yd -= 0.04 * gravity;
        m_6257_(xd, yd, zd);
        xd *= friction; yd *= friction; zd *= friction;
    }
    /**
     * No block collision here; the game clips this move against blocks.
     */
    public void m_6257_(double dx, double dy, double dz) { f_107212_ += dx; f_107213_ += dy; f_107214_ += dz; }
    public void m_107274_() { removed = true; }
    public boolean m_107276_() { return !removed; }
    public Vec3 getPos() { return new Vec3(f_107212_, f_107213_, f_107214_); }
    public Vec3 getVelocity() { return new Vec3(xd, yd, zd); }
    public void m_172260_(double xd, double yd, double zd) { this.xd = xd; this.yd = yd; this.zd = zd; }
    public void m_107253_(float r, float g, float b) { rCol = r; gCol = g; bCol = b; }
    public void m_107271_(float alpha) { this.alpha = alpha; }
    public void m_107257_(int lifetime) { this.lifetime = lifetime; }
    public int m_107273_() { return lifetime; }
}
