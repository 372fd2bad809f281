/*
 * Lets Engine.teleportBlocked veto LivingEntity.randomTeleport before its body runs, making the
 * call return false.
 */
package net.mivotra.arcane.mixin;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.mivotra.arcane.Engine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {

    @Inject(method = "randomTeleport", at = @At("HEAD"), cancellable = true)
    private void arcane$denyRandom(double x, double y, double z, boolean particles, CallbackInfoReturnable<Boolean> ci) {
        LivingEntity e = (LivingEntity)(Object)this;
        // Returns early when f_46443_ is set on the entity's level, leaving teleports on that side
        // untouched.
        if (e.m_9236_().f_46443_) return;
        // The requested x, y, z are checked, not the entity's current position.
        if (Engine.teleportBlocked(e, e.m_9236_().m_46472_(), new Vec3(x, y, z))) ci.setReturnValue(false);
    }
}
