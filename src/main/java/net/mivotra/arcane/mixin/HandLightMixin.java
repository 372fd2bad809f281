package net.mivotra.arcane.mixin;

import net.minecraft.client.renderer.ItemInHandRenderer;
import net.mivotra.arcane.DomainLighting;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(ItemInHandRenderer.class)
public abstract class HandLightMixin {

    /**
     * Inside a domain the first-person hands are lit like the blocks around the camera: the
     * domain's camera light as block light, with no sky light.
     */
    @ModifyVariable(method = "m_109314_", at = @At("HEAD"), argsOnly = true, remap = false)
    private int arcane$handLight(int packedLight) {
        int light = DomainLighting.cameraLight();
        return light == -1 ? packedLight : light << 4;
    }
}
