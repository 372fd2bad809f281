/*
 * Without Particle Rain, a blood domain falls back to Iron's blood particle. The test checks that
 * each drop is an engine TypedParticle with that particle type, bound to the sphere, and falling
 * at 0.45 per tick.
 */
package net.mivotra.arcane;

import static org.junit.jupiter.api.Assertions.*;

import io.redspace.ironsspellbooks.registries.ParticleRegistry;
import java.util.List;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Ambient particles without Particle Rain. */
class AmbientParticlesWithoutRainTest {
    @BeforeAll static void start() { Host.start(); }

    @Test
    void aBloodDomainDropsIronsBloodParticles() {
        ServerPlayer local = Host.freshWorld();
        local.m_21051_(ArcaneMod.AFFINITIES.get("blood").get()).m_22100_(1000);
        assertTrue(Host.cast(local));
        assertTrue(Host.tickUntil(100, () -> !Host.mc.f_91061_.particles().isEmpty()));
        List<Particle> drops = Host.mc.f_91061_.particles();
        for (Particle p : drops) {
            // assertInstanceOf both checks the engine's particle wrapper and returns it, so its
            // options can be compared by identity with Iron's registered blood particle.
            assertSame(ParticleRegistry.BLOOD_PARTICLE.get(), assertInstanceOf(ParticleEngine.TypedParticle.class, p).options());
            assertTrue(p instanceof BoundedParticle b && b.arcane$bound());
            assertEquals(-.45, p.getVelocity().f_82480_);
        }
        // Comparing the list size with its distinct count catches one drop being added to the
        // engine twice.
        assertEquals(drops.size(), drops.stream().distinct().count(), "each drop is held by the engine once");
        Particle first = drops.get(0);
        double y = first.getPos().f_82480_;
        Host.tick(1);
        // The 1e-9 tolerance absorbs floating-point error in the single step of 0.45 downward.
        assertEquals(y - .45, first.getPos().f_82480_, 1e-9, "a drop falls 0.45 a tick");
    }
}
