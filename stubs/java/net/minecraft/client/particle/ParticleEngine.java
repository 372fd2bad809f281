// Stand-in for Minecraft's net.minecraft.client.particle.ParticleEngine (1.20.1, SRG names): makes particles for a type (and adds
// them, as the game's createParticle does), holds the live ones and ticks each through m_107393_ (tickParticle).
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;

public class ParticleEngine {
    /** The particle every registered type makes here. */
    public static class TypedParticle extends Particle {
        private final ParticleOptions options;
        TypedParticle(ClientLevel level, ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) { super(level, x, y, z, xd, yd, zd); this.options = options; }
        public ParticleOptions options() { return options; }
    }
    private final List<Particle> particles = new ArrayList<>();

    public Particle m_107370_(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return null;
        Particle particle = new TypedParticle(level, options, x, y, z, xd, yd, zd);
        m_107344_(particle);
        return particle;
    }
    public void m_107344_(Particle particle) { particles.add(particle); }

    public void tick() {
        for (Particle particle : List.copyOf(particles)) m_107393_(particle);
        particles.removeIf(p -> !p.m_107276_());
    }
    private void m_107393_(Particle particle) { particle.m_5989_(); }

    public List<Particle> particles() { return particles; }
    public void clearParticles() { particles.clear(); }
}
