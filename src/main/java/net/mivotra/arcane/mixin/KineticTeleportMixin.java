/*
 * Lets Engine.teleportBlocked veto the teleport method of the handler class named in the target
 * string, cancelling it at the head. Because of @Pseudo, that class need not be present when this
 * mixin is built.
 */
package net.mivotra.arcane.mixin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.mivotra.arcane.Engine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.victorio.createkineticwaypoints.content.travel.PlayerTeleportHandler", remap = false)
public abstract class KineticTeleportMixin {

    @Inject(method = "teleport", at = @At("HEAD"), cancellable = true, remap = false)
    private static void arcane$deny(ServerPlayer player, ServerLevel level, Vec3 position, float yaw, Vec3 velocity, CallbackInfo ci) {
        // The check receives the player, the level's m_46472_ value and the requested position,
        // while yaw and velocity play no part.
        if (Engine.teleportBlocked(player, level.m_46472_(), position)) ci.cancel();
    }
}
