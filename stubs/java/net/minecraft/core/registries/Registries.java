// Stand-in for Minecraft's net.minecraft.core.registries.Registries (1.20.1, SRG names): registry keys.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class Registries {
    public static final ResourceKey<Registry<DamageType>> f_268580_ = ResourceKey.createRegistryKey(new ResourceLocation("damage_type"));
}
