/*
 * Checks the Epic Fight aura with Epic Fight loaded. ClientAuras adds one custom layer to the
 * player renderer. Iron's energy swirl is held back only when a patch draws the player and an aura
 * effect is active. The layer then draws a shell whose render type uses that effect's texture.
 */
package net.mivotra.arcane;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;
import io.redspace.ironsspellbooks.registries.MobEffectRegistry;
import io.redspace.ironsspellbooks.render.EnergySwirlLayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.client.renderer.patched.entity.PatchedLivingEntityRenderer;
import yesman.epicfight.client.world.capabilites.entitypatch.player.AbstractClientPlayerPatch;
import yesman.epicfight.main.EpicFightMod;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

/** The Epic Fight aura, with Epic Fight loaded. */
class EpicAuraTest {
    /**
     * Starts the host with Epic Fight before any test runs.
     */
    @BeforeAll static void start() { Host.start("epicfight"); }

    /**
     * Asks Iron's swirl layer whether it would draw, with a filter that accepts every entity.
     */
    static boolean swirl(ServerPlayer p) { return EnergySwirlLayer.shouldRender(p, e -> true); }
    /**
     * Each aura effect lasts 200 ticks at amplifier 0, which outlasts the test.
     */
    static MobEffectInstance effect(RegistryObject<MobEffect> e) { return new MobEffectInstance(e.get(), 200, 0, false, true, true); }

    @Test
    void aChargedPlayerDrawnByEpicFightGetsTheShellInsteadOfTheSwirl() {
        ServerPlayer local = Host.freshWorld();
        PatchedLivingEntityRenderer renderer = (PatchedLivingEntityRenderer) EpicFightMod.renderer(EntityType.f_20532_);
        assertEquals(1, renderer.getCustomLayers().size());
        assertTrue(ClientAuras.auraLayerInstalled);

        local.m_7292_(effect(MobEffectRegistry.CHARGED));
        // The swirl is held back only once a patch is attached and set to draw the player.
        assertTrue(swirl(local), "no patch: Iron's swirl stays");
        AbstractClientPlayerPatch patch = new AbstractClientPlayerPatch(local, new Armature(4));
        EpicFightCapabilities.attach(local, patch);
        assertTrue(swirl(local), "the patch does not draw the player");
        patch.setOverrideRender(true);
        assertFalse(swirl(local));
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        // One render makes one mesh draw, with the triangulated swirl type and the CHARGED
        // texture.
        renderer.render(patch, local, new PoseStack(), buffers, 0, 0);
        assertEquals(1, renderer.getMesh().getDraws().size());
        RenderType type = buffers.requested().get(0);
        assertEquals("triangulated_energy_swirl", type.getName());
        assertEquals("irons_spellbooks:textures/entity/charged.png", type.getTexture().toString());

        local.m_21195_(MobEffectRegistry.CHARGED.get());
        local.m_7292_(effect(MobEffectRegistry.EVASION));
        assertFalse(swirl(local));
        renderer.render(patch, local, new PoseStack(), buffers, 0, 0);
        // Swapping to EVASION swaps the texture in the second requested render type.
        assertEquals("irons_spellbooks:textures/entity/evasion.png", buffers.requested().get(1).getTexture().toString());
        local.m_21195_(MobEffectRegistry.EVASION.get());
        assertTrue(swirl(local));
        renderer.render(patch, local, new PoseStack(), buffers, 0, 0);
        // The draw count stays at 2 after a third render, so nothing is drawn without an effect.
        assertEquals(2, renderer.getMesh().getDraws().size(), "no aura, no shell");
    }
}
