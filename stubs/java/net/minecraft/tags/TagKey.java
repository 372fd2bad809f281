// Stand-in for Minecraft's net.minecraft.tags.TagKey (1.20.1): a named tag of a registry.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation location) {}
