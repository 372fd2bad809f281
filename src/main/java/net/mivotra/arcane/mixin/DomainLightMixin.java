/*
 * Routes the light reads made inside one LevelRenderer method through DomainLighting, so the
 * meshing code receives whatever value DomainLighting returns in place of the raw level reading.
 */
package net.mivotra.arcane.mixin;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.LightLayer;
import net.mivotra.arcane.DomainLighting;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * remap = false on the redirect means the target method and call are matched by the exact names
 * written here, with no remapping.
 */
@Mixin(LevelRenderer.class)
public abstract class DomainLightMixin {

    /**
     * Chunk meshing reads each block's sky and block light through getLightColor; both reads pass
     * through DomainLighting, which overrides them inside domain spheres.
     */
    @Redirect(method = "m_109537_(Lnet/minecraft/world/level/BlockAndTintGetter;Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/core/BlockPos;)I",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/BlockAndTintGetter;m_45517_(Lnet/minecraft/world/level/LightLayer;Lnet/minecraft/core/BlockPos;)I"), remap = false)
    private static int arcane$domainLight(BlockAndTintGetter world, LightLayer layer, BlockPos pos) {
        // The original read still runs first, and its result goes to DomainLighting as the last
        // argument along with the world, layer and position, so the override can start from the
        // vanilla value.
        return DomainLighting.brightness(world, layer, pos, world.m_45517_(layer, pos));
    }
}
