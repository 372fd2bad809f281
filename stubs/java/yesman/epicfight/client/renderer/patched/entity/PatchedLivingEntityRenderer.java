// Stand-in for Epic Fight's PatchedLivingEntityRenderer: holds a skinned mesh and custom layers, and renders the layers for a patch.
package yesman.epicfight.client.renderer.patched.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.api.client.model.Mesh;
import yesman.epicfight.api.client.model.SkinnedMesh;
import yesman.epicfight.client.renderer.patched.layer.PatchedLayer;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class PatchedLivingEntityRenderer {
    private final SkinnedMesh mesh;
    private final List<PatchedLayer> customLayers = new ArrayList<>();

    public PatchedLivingEntityRenderer(SkinnedMesh mesh) { this.mesh = mesh; }

    public void addCustomLayer(PatchedLayer layer) { customLayers.add(layer); }

    public Supplier<Mesh> getMeshProvider(LivingEntityPatch patch) { return () -> mesh; }

    // host-only

    public List<PatchedLayer> getCustomLayers() { return List.copyOf(customLayers); }
    public SkinnedMesh getMesh() { return mesh; }

    /** Runs every custom layer with the patch's joint matrices; bob = tick count + partial, pitch 0. */
    public void render(LivingEntityPatch patch, LivingEntity entity, PoseStack pose, MultiBufferSource buffers, int packedLight, float partialTick) {
        for (PatchedLayer layer : customLayers)
            layer.render(patch, entity, null, pose, buffers, packedLight, patch.getArmature().getPoseMatrices(), entity.f_19797_ + partialTick, entity.m_146908_(), partialTick, 0);
    }
}
