// Stand-in for Iron's Spellbooks' SchoolType: a school of magic.
package io.redspace.ironsspellbooks.api.spells;

import net.minecraft.resources.ResourceLocation;

public record SchoolType(ResourceLocation id) {}
