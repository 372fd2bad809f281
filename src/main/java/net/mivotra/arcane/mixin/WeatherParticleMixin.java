/*
 * Stops weather particles, picked out by a class name starting with
 * pigcart.particlerain.particle., from moving where ClientState.weatherBlocked objects. Each move
 * is checked from the current position to that position plus dx, dy, dz. A blocked move gets
 * m_107274_ called and is cancelled.
 */
package net.mivotra.arcane.mixin;

import net.minecraft.client.particle.Particle;
import net.minecraft.world.phys.Vec3;
import net.mivotra.arcane.BoundedParticle;
import net.mivotra.arcane.ClientState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Particle.class)
public abstract class WeatherParticleMixin {
    @Shadow protected double f_107212_;
    @Shadow protected double f_107213_;
    @Shadow protected double f_107214_;

    @Inject(method = "move", at = @At("HEAD"), cancellable = true)
    private void arcane$stopWeather(double dx, double dy, double dz, CallbackInfo ci) {
        Particle particle = (Particle)(Object)this;
        // Matched by class-name prefix, so no type from that package is needed, and every other
        // particle returns here.
        if (!particle.getClass().getName().startsWith("pigcart.particlerain.particle.")) return;
        // Weather particles bound to a domain are left to DomainParticleMixin's checks instead.
        if (particle instanceof BoundedParticle bounded && bounded.arcane$bound()) return;

        if (ClientState.weatherBlocked(new Vec3(f_107212_, f_107213_, f_107214_),
                new Vec3(f_107212_ + dx, f_107213_ + dy, f_107214_ + dz))) {
            particle.m_107274_();
            ci.cancel();
        }
    }
}
