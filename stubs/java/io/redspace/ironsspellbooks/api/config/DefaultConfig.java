// Stand-in for Iron's Spellbooks' DefaultConfig: a spell's default rarity, level cap, school and cooldown.
package io.redspace.ironsspellbooks.api.config;

import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import net.minecraft.resources.ResourceLocation;

public class DefaultConfig {
    public SpellRarity minRarity;
    public int maxLevel;
    public ResourceLocation schoolResource;
    public double cooldownInSeconds;
    private boolean built;

    public DefaultConfig setMinRarity(SpellRarity rarity) { minRarity = rarity; return this; }
    public DefaultConfig setMaxLevel(int level) { maxLevel = level; return this; }
    public DefaultConfig setSchoolResource(ResourceLocation school) { schoolResource = school; return this; }
    public DefaultConfig setCooldownSeconds(double seconds) { cooldownInSeconds = seconds; return this; }
    public DefaultConfig build() {
        if (schoolResource == null || maxLevel < 1) throw new IllegalStateException("Spell config needs a school and a max level");
        built = true;
        return this;
    }
    public boolean isBuilt() { return built; }
}
