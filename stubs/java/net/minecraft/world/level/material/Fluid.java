// Stand-in for Minecraft's net.minecraft.world.level.material.Fluid (1.20.1): a fluid kind with its tags.
package net.minecraft.world.level.material;

import java.util.Set;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;

public class Fluid {
    public static final Fluid EMPTY = new Fluid(Set.of()), WATER = new Fluid(Set.of(FluidTags.f_13131_));
    private final Set<TagKey<Fluid>> tags;
    private Fluid(Set<TagKey<Fluid>> tags) { this.tags = tags; }
    public boolean is(TagKey<Fluid> tag) { return tags.contains(tag); }
}
