/*
 * Adds an optional Network.View to every Particle and, once arcane$bind sets one, keeps the
 * particle inside that view's sphere. Each move is checked before it happens, and after each tick
 * the view must still match a recently received ClientState view. A particle failing either check
 * gets m_107274_ called on it. Particles with no bound view pass through every hook unchanged.
 */
package net.mivotra.arcane.mixin;

import net.minecraft.client.particle.Particle;
import net.minecraft.world.phys.Vec3;
import net.mivotra.arcane.BoundedParticle;
import net.mivotra.arcane.ClientState;
import net.mivotra.arcane.Network;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Particle.class)
public abstract class DomainParticleMixin implements BoundedParticle {
    @Shadow protected double f_107212_;
    @Shadow protected double f_107213_;
    @Shadow protected double f_107214_;

    /**
     * Null until arcane$bind is called; each hook returns early while it is null.
     */
    @Unique private Network.View arcane$domain;

    @Override public boolean arcane$bound() { return arcane$domain != null; }
    @Override public void arcane$bind(Network.View view) { arcane$domain = view; }

    @Unique
    private boolean arcane$inside(double px, double py, double pz) {
        // Compares against the radius squared, so with radius 4 the point passes when m_82557_ to
        // the center is at most 16.
        return new Vec3(px, py, pz).m_82557_(arcane$domain.center())
                <= arcane$domain.radius() * arcane$domain.radius();
    }

    @Inject(method = "move", at = @At("HEAD"), cancellable = true)
    private void arcane$contain(double dx, double dy, double dz, CallbackInfo ci) {
        if (arcane$domain == null) return;

        // Tests the destination rather than the current position, so a step that would leave the
        // sphere is cancelled before the particle crosses the boundary.
        if (!arcane$inside(f_107212_ + dx, f_107213_ + dy, f_107214_ + dz)) {
            ((Particle)(Object)this).m_107274_();
            ci.cancel();
        }
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void arcane$expire(CallbackInfo ci) {
        arcane$validate();
    }

    @Override
    public void arcane$validate() {
        if (arcane$domain == null) return;

        // The domain stays alive only while fresh server views still contain a matching one.
        boolean active = System.currentTimeMillis() - ClientState.received <= 2000L
                && ClientState.views.stream().anyMatch(v ->
                        v.sphere() == arcane$domain.sphere() &&
                        v.phase().equals(arcane$domain.phase()) &&
                        v.center().equals(arcane$domain.center()) &&
                        v.school().equals(arcane$domain.school()));

        // active is false once more than 2000 ms pass without a new ClientState.received, so when
        // views stop arriving every bound particle is removed on its next validation.
        if (!active || !arcane$inside(f_107212_, f_107213_, f_107214_)) {
            ((Particle)(Object)this).m_107274_();
        }
    }
}
