// Stand-in for Iron's Spellbooks' AttributeRegistry: mana, mana regeneration and one spell power per school of Iron's own.
package io.redspace.ironsspellbooks.api.registry;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class AttributeRegistry {
    public static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "irons_spellbooks");
    public static final RegistryObject<Attribute> MAX_MANA = register("max_mana", 100, 0, 1000000);
    public static final RegistryObject<Attribute> MANA_REGEN = register("mana_regen", 1, 0, 100);
    static {
        // Only the per-school spell powers follow, whereas Iron's also registers general spell
        // power, spell resistances, and cooldown and cast time reduction.
        for (String school : new String[] {"fire", "ice", "lightning", "holy", "ender", "blood", "evocation", "nature", "eldritch"}) register(school + "_spell_power", 1, 0, 10);
    }

    private static RegistryObject<Attribute> register(String id, double value, double min, double max) {
        return ATTRIBUTES.register(id, () -> new RangedAttribute("attribute.irons_spellbooks." + id, value, min, max).m_22084_(true));
    }
}
