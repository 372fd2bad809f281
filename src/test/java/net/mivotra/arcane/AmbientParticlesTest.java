/*
 * Tests the client-side ambient particles of domain spheres with Particle Rain loaded. The mod's
 * school particles appear only on ticks that are multiples of five, are bound to the sphere near
 * the camera, and are removed before they can leave it. Blood domains rain Particle Rain drops
 * inside their sphere, while weather particles are kept out of any fresh sphere. Views older than
 * the staleness window, reached by moving ClientState.received back 2500 ms, end both behaviours.
 */
package net.mivotra.arcane;

import static org.junit.jupiter.api.Assertions.*;

import io.redspace.ironsspellbooks.registries.ParticleRegistry;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import pigcart.particlerain.config.ParticleData;
import pigcart.particlerain.particle.CustomParticle;

/** Ambient particles and weather, with Particle Rain loaded. */
class AmbientParticlesTest {
    @BeforeAll static void start() { Host.start("particlerain"); }

    static ParticleEngine engine() { return Host.mc.f_91061_; }
    /**
     * A particle counts as bound only if it implements BoundedParticle and reports arcane$bound,
     * which marks the particles the mod keeps inside a sphere.
     */
    static boolean bound(Particle p) { return p instanceof BoundedParticle b && b.arcane$bound(); }
    /**
     * Squared distance is compared with squared radius, so a particle exactly on the shell counts
     * as inside.
     */
    static boolean inside(Particle p, Network.View v) { return p.getPos().m_82557_(v.center()) <= v.radius() * v.radius(); }
    /** A Particle Rain weather particle falling at 2 blocks a tick, added to the engine. */
    static CustomParticle weather(Vec3 at) {
        CustomParticle p = new CustomParticle(Host.mc.f_91073_, at.f_82479_, at.f_82480_, at.f_82481_, new ParticleData());
        p.m_172260_(0, -2, 0);
        // The particle is added through the engine, which may refuse it at once, so callers check
        // the particle itself and the engine's list.
        engine().m_107344_(p);
        return p;
    }

    /** The casters' domains once the client sees their spheres; the first caster's is returned. */
    static Network.View sphere(ServerPlayer... casters) {
        for (ServerPlayer caster : casters) assertTrue(Host.cast(caster));
        // Waits until the client holds one sphere view per caster, so a sphere view exists for
        // every cast before the test goes on.
        assertTrue(Host.tickUntil(100, () -> ClientState.views.stream().filter(Network.View::sphere).count() == casters.length));
        // Picks the first caster's sphere by matching the owner UUID, since the views from several
        // casters arrive in no fixed order.
        return ClientState.views.stream().filter(v -> v.sphere() && v.owner().equals(casters[0].m_20148_())).findFirst().orElseThrow();
    }

    @Test
    void schoolParticlesSpawnEveryFiveTicksInsideTheSphereAndGoWithIt() {
        // a domain far from the camera gets none
        Network.View view = sphere(Host.freshWorld(), Host.join("Far", 200, 64, 0, 1000));
        // An identity-based set treats each particle object as distinct, so seen.add picks out
        // exactly the particles new on each tick.
        Set<Particle> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        seen.addAll(engine().particles());
        for (int i = 0; i < 10; i++) {
            Host.tick(1);
            List<Particle> fresh = engine().particles().stream().filter(seen::add).toList();
            // New particles appear exactly on ticks whose game time is divisible by five: for
            // example, time 10 spawns and time 11 spawns none, so the 10 ticks include two spawn
            // ticks.
            assertEquals(Host.mc.f_91073_.m_46467_() % 5 == 0, !fresh.isEmpty());
            for (Particle p : fresh) assertTrue(bound(p) && inside(p, view) && p.m_107273_() <= 35);
        }

        // Takes the last particle for which m_107276_ holds and pushes it outward at twice the
        // radius per tick, so its next step has to cross the shell.
        Particle runaway = engine().particles().stream().filter(Particle::m_107276_).reduce((a, b) -> b).orElseThrow();
        runaway.m_172260_(view.radius() * 2, 0, 0);
        Vec3 c = view.center();
        // a particle the mod did not make may cross the sphere
        Particle stray = engine().m_107370_(ParticleRegistry.WISP_PARTICLE.get(), c.f_82479_, c.f_82480_, c.f_82481_, view.radius() * 2, 0, 0);
        Host.tick(1);
        assertFalse(runaway.m_107276_() || engine().particles().contains(runaway));
        // The bound particle is removed from its last in-sphere position rather than after
        // stepping out, while the wisp has already crossed.
        assertTrue(inside(runaway, view), "removed before it steps out");
        assertTrue(stray.m_107276_() && !inside(stray, view));

        // the next tick is a spawn tick (5 ticks) that brings no snapshot (even ticks)
        assertTrue(Host.tickUntil(10, () -> Host.overworld().m_46467_() % 10 == 4));
        // Moving the receive time back 2500 ms makes the views stale without waiting, so that
        // spawn tick adds no bound particle, clears the bound ones, and leaves the wisp alive.
        ClientState.received -= 2500;
        Host.tick(1);
        assertTrue(engine().particles().stream().noneMatch(AmbientParticlesTest::bound));
        assertTrue(stray.m_107276_());
    }

    @Test
    void bloodRainFallsInsideItsDomainWhileWeatherIsKeptOut() {
        ServerPlayer local = Host.freshWorld();
        // A blood affinity of 1000 makes the cast a blood domain, which the assertion on
        // view.school confirms.
        local.m_21051_(ArcaneMod.AFFINITIES.get("blood").get()).m_22100_(1000);
        Network.View view = sphere(local);
        assertEquals("blood", view.school());
        assertTrue(Host.tickUntil(6, () -> engine().particles().stream().anyMatch(p -> p instanceof CustomParticle)));
        List<Particle> drops = List.copyOf(engine().particles());
        // Every particle present at that moment is a bound Particle Rain drop inside the sphere,
        // so nothing else was spawned alongside.
        assertTrue(drops.stream().allMatch(p -> p instanceof CustomParticle && bound(p) && inside(p, view)));
        double[] heights = drops.stream().mapToDouble(p -> p.getPos().f_82480_).toArray();
        Host.tick(1);
        // One tick later each drop is still alive and lower than before, so bound drops fall
        // inside the sphere instead of being removed.
        for (int i = 0; i < drops.size(); i++) assertTrue(drops.get(i).m_107276_() && drops.get(i).getPos().f_82480_ < heights[i]);

        // Unbound weather particles
        Vec3 top = view.center().m_82520_(0, view.radius() + .5, 0);
        CustomParticle falling = weather(top), beside = weather(top.m_82520_(view.radius() + 2, 0, 0)), within = weather(view.center());
        // A weather particle added inside a fresh sphere is refused at once and never enters the
        // engine's list.
        assertFalse(within.m_107276_() || engine().particles().contains(within));
        Host.tick(1);
        assertFalse(falling.m_107276_());
        // The drop above is held exactly where it was, while the one beside the sphere, radius
        // plus 2 to the side, falls normally.
        assertEquals(top, falling.getPos(), "stopped before it enters");
        assertTrue(beside.m_107276_() && beside.getPos().f_82480_ < top.f_82480_);

        ClientState.received -= 2500; // stale views keep no weather out
        CustomParticle late = weather(view.center());
        // Once the views are stale the same in-sphere spawn is accepted and kept.
        assertTrue(late.m_107276_() && engine().particles().contains(late));
    }
}
