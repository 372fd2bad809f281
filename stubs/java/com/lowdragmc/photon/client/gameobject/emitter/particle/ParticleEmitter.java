// Stand-in for Photon's ParticleEmitter: holds its config, queued and live particles; emmit starts it at a level and position, remove stops it.
package com.lowdragmc.photon.client.gameobject.emitter.particle;

import com.lowdragmc.photon.client.gameobject.particle.TileParticle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import net.minecraft.world.level.Level;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class ParticleEmitter {
    private static final List<ParticleEmitter> RUNNING = new CopyOnWriteArrayList<>();

    public final ParticleConfig config = new ParticleConfig();
    public final List<TileParticle> waitToAdded = new ArrayList<>();
    private final List<TileParticle> particles = new ArrayList<>();
    private Supplier<? extends Level> level;
    private Vector3f position, scale;
    private Quaternionf rotation;
    private boolean running;
    private int age;

    public int getParticleAmount() { return particles.size(); }

    public void emitParticle(TileParticle particle) { waitToAdded.add(particle); }

    public void emmit(Supplier<? extends Level> level, Vector3f position, Quaternionf rotation, Vector3f scale) {
        this.level = level;
        this.position = new Vector3f(position);
        this.rotation = new Quaternionf(rotation);
        this.scale = new Vector3f(scale);
        if (!running) { running = true; RUNNING.add(this); }
    }

    /** force drops the live particles at once. */
    public void remove(boolean force) {
        running = false;
        RUNNING.remove(this);
        if (force) particles.clear();
    }

    // host-only

    /** The emitters started by emmit and not removed, in start order. */
    public static List<ParticleEmitter> running() { return List.copyOf(RUNNING); }

    /** One tick: queued particles go live (up to the config's max), live ones age and expired ones drop. */
    public void tick() {
        age++;
        for (TileParticle particle : waitToAdded) if (particles.size() < config.getMaxParticles()) particles.add(particle);
        waitToAdded.clear();
        particles.forEach(TileParticle::tick);
        particles.removeIf(p -> !p.isAlive());
    }

    public List<TileParticle> getParticles() { return List.copyOf(particles); }
    public boolean isRunning() { return running; }
    public int getAge() { return age; }
    public Level getLevel() { return level == null ? null : level.get(); }
    public Vector3f getPosition() { return position == null ? null : new Vector3f(position); }
    public Quaternionf getRotation() { return rotation == null ? null : new Quaternionf(rotation); }
    public Vector3f getScale() { return scale == null ? null : new Vector3f(scale); }
}
