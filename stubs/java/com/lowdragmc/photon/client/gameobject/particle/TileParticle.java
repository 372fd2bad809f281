// Stand-in for Photon's TileParticle: local position, size, rotation, ARGB colour, velocity, lifetime and age of one emitter particle.
package com.lowdragmc.photon.client.gameobject.particle;

import com.lowdragmc.photon.client.gameobject.emitter.particle.ParticleConfig;
import com.lowdragmc.photon.client.gameobject.emitter.particle.ParticleEmitter;

import net.minecraft.util.RandomSource;

import org.joml.Vector3f;

public class TileParticle {
    private final ParticleEmitter emitter;
    private final int lifetime;
    private final Vector3f localPos = new Vector3f(), size, rotation, velocity;
    private int argb, age;

    /** Starts from the config's start values; a Dot shape sends it from the origin in a random direction at the start speed. */
    public TileParticle(ParticleEmitter emitter, ParticleConfig config, RandomSource random) {
        this.emitter = emitter;
        lifetime = config.getStartLifetime().getNumber().intValue();
        size = config.getStartSize().get();
        rotation = config.getStartRotation().get();
        argb = config.getStartColor().getNumber().intValue();
        float speed = config.getStartSpeed().getNumber().floatValue();
        Vector3f direction = new Vector3f(random.m_188501_() * 2 - 1, random.m_188501_() * 2 - 1, random.m_188501_() * 2 - 1);
        velocity = direction.lengthSquared() == 0 ? new Vector3f() : direction.normalize(speed);
    }

    /** origin would also reset the previous position; this stand-in keeps none. */
    public void setLocalPos(float x, float y, float z, boolean origin) { localPos.set(x, y, z); }
    public void setSize(Vector3f size) { this.size.set(size); }
    public void setRotation(Vector3f rotation) { this.rotation.set(rotation); }
    public void setARGBColor(int argb) { this.argb = argb; }
    public void setInternalVelocity(Vector3f velocity) { this.velocity.set(velocity); }

    // host-only

    /** One tick: ages and moves by its velocity. */
    public void tick() {
        age++;
        localPos.add(velocity);
    }

    public boolean isAlive() { return age < lifetime; }
    public ParticleEmitter getEmitter() { return emitter; }
    public Vector3f getLocalPos() { return new Vector3f(localPos); }
    public Vector3f getSize() { return new Vector3f(size); }
    public Vector3f getRotation() { return new Vector3f(rotation); }
    public Vector3f getVelocity() { return new Vector3f(velocity); }
    public int getARGBColor() { return argb; }
    public int getLifetime() { return lifetime; }
    public int getAge() { return age; }
}
