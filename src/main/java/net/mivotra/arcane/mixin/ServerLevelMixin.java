package net.mivotra.arcane.mixin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.mivotra.arcane.Engine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerLevel.class)
public abstract class ServerLevelMixin {

    /**
     * The server level's per-entity tick (tickNonPassenger). Skipping it keeps a frozen clash mob or boss pinned, and catches a
     * projectile whose next step crosses a barrier before it moves.
     */
    @Inject(method = "m_8647_", at = @At("HEAD"), cancellable = true, remap = false)
    private void arcane$skipTick(Entity entity, CallbackInfo ci) {
        if (Engine.skipTick(entity)) ci.cancel();
    }
}
