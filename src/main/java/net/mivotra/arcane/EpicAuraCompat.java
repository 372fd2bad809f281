/*
 * Adds an aura overlay to the patched renderer for EntityType.f_20532_. register puts modify on
 * the event bus, and when the renderer modification event fires, modify appends an AuraLayer and
 * sets ClientAuras.auraLayerInstalled. On each layer render, AuraLayer asks ClientAuras.effect for
 * an aura name, picks a texture from it and redraws the entity's skinned mesh slightly enlarged
 * with time-driven texture offsets. shouldReplace reports whether the entity's client player patch
 * overrides rendering.
 */
package net.mivotra.arcane;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.IEventBus;

import yesman.epicfight.api.client.forgeevent.PatchedRenderersEvent;
import yesman.epicfight.api.client.model.Mesh;
import yesman.epicfight.api.client.model.SkinnedMesh;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.client.renderer.EpicFightRenderTypes;
import yesman.epicfight.client.renderer.patched.entity.PatchedLivingEntityRenderer;
import yesman.epicfight.client.renderer.patched.layer.PatchedLayer;
import yesman.epicfight.client.world.capabilites.entitypatch.player.AbstractClientPlayerPatch;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class EpicAuraCompat {
    static void register(IEventBus bus) {
        bus.addListener(EpicAuraCompat::modify);
    }

    /**
     * Returns false when the entity has no AbstractClientPlayerPatch, and otherwise returns that
     * patch's overrideRender.
     */
    static boolean shouldReplace(LivingEntity entity) {
        AbstractClientPlayerPatch patch = EpicFightCapabilities.getEntityPatch(entity, AbstractClientPlayerPatch.class);
        return patch != null && patch.overrideRender();
    }

    static void modify(PatchedRenderersEvent.Modify event) {
        // If the renderer is not a PatchedLivingEntityRenderer, no layer is added and the flag
        // stays unset.
        if (event.get(EntityType.f_20532_) instanceof PatchedLivingEntityRenderer patched) {
            patched.addCustomLayer(new AuraLayer(patched));
            ClientAuras.auraLayerInstalled = true;
        }
    }

    static final class AuraLayer extends PatchedLayer {
        /**
         * Kept so the mesh can be looked up per patch at render time.
         */
        final PatchedLivingEntityRenderer renderer;

        AuraLayer(PatchedLivingEntityRenderer renderer) {
            this.renderer = renderer;
        }

        @Override
        protected void renderLayer(LivingEntityPatch patch, LivingEntity entity, RenderLayer layer, PoseStack pose, MultiBufferSource buffer, int light, OpenMatrix4f[] joints, float bob, float yaw, float partial, float pitch) {
            String aura = ClientAuras.effect(entity);
            // Nothing is drawn when there is no aura name or when the entity's m_20145_ check is
            // true.
            if (aura == null || entity.m_20145_()) {
                return;
            }
            // Any name other than the two listed falls to the default texture.
            ResourceLocation texture = new ResourceLocation(switch (aura) {
                case "tailwind" -> "wind_spellbooks:textures/entity/tailwind.png";
                case "charged" -> "irons_spellbooks:textures/entity/charged.png";
                default -> "irons_spellbooks:textures/entity/evasion.png";
            });
            // The cast throws ClassCastException if the provider returns a mesh that is not a
            // SkinnedMesh.
            SkinnedMesh mesh = (SkinnedMesh) this.renderer.getMeshProvider(patch).get();
            // The push and pop pair keeps the scale from carrying over into later rendering.
            pose.m_85836_();
            // The 0.8% enlargement places the overlay just outside the base mesh.
            pose.m_85841_(1.008F, 1.008F, 1.008F);
            float time = entity.f_19797_ + partial;
            // Time is in ticks plus the partial tick, so the two floats grow smoothly by 0.008 and
            // 0.005 per tick, reaching 0.8 and 0.5 after 100 ticks.
            RenderType type = EpicFightRenderTypes.makeTriangulated(RenderType.m_110436_(texture, time * .008F, time * .005F));
            // 15728880 is 0xF000F0, the packed full-bright light value. The grey tint is 0.8 with
            // alpha 0.5.
            mesh.drawPosed(pose, buffer.m_6299_(type), Mesh.DrawingFunction.NEW_ENTITY, 15728880, .8F, .8F, .8F, .5F, OverlayTexture.f_118083_, patch.getArmature(), joints);
            pose.m_85849_();
        }
    }
}
