// Stand-in for Iron's Spellbooks' SpellRegistry: the registry every spell, addons' included, is registered in.
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.IForgeRegistry;

public final class SpellRegistry {
    public static final ResourceKey<Registry<AbstractSpell>> SPELL_REGISTRY_KEY = ResourceKey.createRegistryKey(new ResourceLocation("irons_spellbooks", "spells"));
    private static final ForgeRegistry<AbstractSpell> SPELLS_REGISTRY = new ForgeRegistry<>(SPELL_REGISTRY_KEY);
    public static final Supplier<IForgeRegistry<AbstractSpell>> REGISTRY = () -> SPELLS_REGISTRY;
    /** Iron's own spells would register here; this stand-in brings none. */
    public static final DeferredRegister<AbstractSpell> SPELLS = DeferredRegister.create(SPELL_REGISTRY_KEY, "irons_spellbooks");

    public static AbstractSpell getSpell(ResourceLocation id) { return SPELLS_REGISTRY.getValue(id); }
}
