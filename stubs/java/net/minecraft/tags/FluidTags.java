// Stand-in for Minecraft's net.minecraft.tags.FluidTags (1.20.1, SRG names): fluid tags.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    public static final TagKey<Fluid> f_13131_ = new TagKey<>(new ResourceLocation("water"));
}
