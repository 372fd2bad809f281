/*
 * Decides on the client whether a player's aura goes to the Epic Fight compat layer, based on
 * which of three spell effects the entity carries.
 */
package net.mivotra.arcane;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

public final class ClientAuras {
    /**
     * While this is false, replace returns false.
     */
    public static boolean auraLayerInstalled;

    static String effect(LivingEntity entity) {
        // Charged returns at once, tailwind beats evasion in any order, and evasion only fills an
        // empty slot; null means none of the three is present.
        String selected = null;
        for (MobEffectInstance instance : entity.m_21220_()) {
            ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(instance.m_19544_());
            // Effects with no registry key are skipped.
            if (id == null) {
            } else if (id.toString().equals("irons_spellbooks:charged")) return "charged";
            else if (id.toString().equals("wind_spellbooks:tailwind")) selected = "tailwind";
            else if (selected == null && id.toString().equals("irons_spellbooks:evasion")) selected = "evasion";
        }
        return selected;
    }

    /**
     * The checks run cheapest first. Null settings or a missing aura layer yield false before the
     * compat call.
     */
    public static boolean replace(LivingEntity entity) {
        return entity instanceof Player && auraLayerInstalled && Settings.INSTANCE != null && Settings.INSTANCE.epicFightAuraReplacement &&
                ModList.get().isLoaded("epicfight") && effect(entity) != null && EpicAuraCompat.shouldReplace(entity);
    }
}
