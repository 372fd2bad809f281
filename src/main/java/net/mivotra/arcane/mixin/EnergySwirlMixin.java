/*
 * Hooks the return of EnergySwirlLayer.shouldRender so that the layer is turned off for entities
 * that ClientAuras.replace accepts.
 */
package net.mivotra.arcane.mixin;

import io.redspace.ironsspellbooks.render.EnergySwirlLayer;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.mivotra.arcane.ClientAuras;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = EnergySwirlLayer.class, remap = false)
public abstract class EnergySwirlMixin {

    @Inject(method = "shouldRender", at = @At("RETURN"), cancellable = true, remap = false)
    private static void arcane$animatedAura(LivingEntity entity, Predicate<LivingEntity> predicate, CallbackInfoReturnable<Boolean> ci) {
        // Only a true result is changed, and replace is consulted only in that case, so entities
        // the layer already skips never reach ClientAuras.replace.
        if (ci.getReturnValue() && ClientAuras.replace(entity)) ci.setReturnValue(false);
    }
}
