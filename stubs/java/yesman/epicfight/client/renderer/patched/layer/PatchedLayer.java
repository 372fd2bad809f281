// Stand-in for Epic Fight's PatchedLayer: a layer drawn on a patched entity with its joint matrices.
package yesman.epicfight.client.renderer.patched.layer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class PatchedLayer {
    protected abstract void renderLayer(LivingEntityPatch patch, LivingEntity entity, RenderLayer layer, PoseStack pose, MultiBufferSource buffers, int packedLight, OpenMatrix4f[] poses, float bob, float yaw, float partial, float pitch);

    // host-only: the renderer's way in to renderLayer
    public void render(LivingEntityPatch patch, LivingEntity entity, RenderLayer layer, PoseStack pose, MultiBufferSource buffers, int packedLight, OpenMatrix4f[] poses, float bob, float yaw, float partial, float pitch) {
        renderLayer(patch, entity, layer, pose, buffers, packedLight, poses, bob, yaw, partial, pitch);
    }
}
