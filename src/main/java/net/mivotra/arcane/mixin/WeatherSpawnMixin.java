/*
 * Applies the weather block to weather particles at three points in ParticleEngine: when one is
 * added, before it ticks and after it ticks. The head of tickParticle records the starting
 * position in arcane$weatherStart, and the tail tests the path from there to the new position, so
 * the two hooks work as a pair. The tail also runs arcane$validate on every BoundedParticle.
 */
package net.mivotra.arcane.mixin;

import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.world.phys.Vec3;
import net.mivotra.arcane.BoundedParticle;
import net.mivotra.arcane.ClientState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ParticleEngine.class)
public abstract class WeatherSpawnMixin {
    /**
     * Carries the start position from the head to the tail of a single tickParticle call, and null
     * tells the tail to skip the weather test.
     */
    @Unique private Vec3 arcane$weatherStart;

    @Inject(method = "tickParticle", at = @At("HEAD"), cancellable = true)
    private void arcane$weatherBefore(Particle particle, CallbackInfo ci) {
        // Cleared first so that a value left by an earlier particle is never tested against this
        // one.
        arcane$weatherStart = null;

        if (!particle.getClass().getName().startsWith("pigcart.particlerain.particle.")) return;
        if (particle instanceof BoundedParticle bounded && bounded.arcane$bound()) return;

        arcane$weatherStart = particle.getPos();
        // Passing the same point twice tests only the current position, dropping a particle
        // already in a blocked area before it ticks.
        if (ClientState.weatherBlocked(arcane$weatherStart, arcane$weatherStart)) {
            particle.m_107274_();
            ci.cancel();
        }
    }

    @Inject(method = "tickParticle", at = @At("TAIL"))
    private void arcane$validateEnvironment(Particle particle, CallbackInfo ci) {
        if (arcane$weatherStart != null
                && ClientState.weatherBlocked(arcane$weatherStart, particle.getPos())) {
            particle.m_107274_();
        }
        arcane$weatherStart = null;

        // Runs for bound and unbound particles alike, since arcane$validate returns at once when
        // no domain is set.
        if (particle instanceof BoundedParticle bounded) bounded.arcane$validate();
    }

    @Inject(method = "add(Lnet/minecraft/client/particle/Particle;)V", at = @At("HEAD"), cancellable = true)
    private void arcane$denyWeatherInside(Particle particle, CallbackInfo ci) {
        if (!particle.getClass().getName().startsWith("pigcart.particlerain.particle.")) return;
        if (particle instanceof BoundedParticle bounded && bounded.arcane$bound()) return;

        Vec3 p = particle.getPos();
        // Checks only the spawn point, so a weather particle created inside a blocked area is
        // never added.
        if (ClientState.weatherBlocked(p, p)) {
            particle.m_107274_();
            ci.cancel();
        }
    }
}
