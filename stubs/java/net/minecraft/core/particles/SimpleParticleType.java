// Stand-in for Minecraft's net.minecraft.core.particles.SimpleParticleType (1.20.1): a particle type that needs no options.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    @Override public SimpleParticleType getType() { return this; }
}
