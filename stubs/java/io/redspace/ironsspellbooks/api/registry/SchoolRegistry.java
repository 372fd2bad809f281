// Stand-in for Iron's Spellbooks' SchoolRegistry: Iron's nine schools of magic, in their own registry.
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.spells.SchoolType;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.IForgeRegistry;

public final class SchoolRegistry {
    public static final ResourceKey<Registry<SchoolType>> SCHOOL_REGISTRY_KEY = ResourceKey.createRegistryKey(new ResourceLocation("irons_spellbooks", "schools"));
    private static final ForgeRegistry<SchoolType> SCHOOLS_REGISTRY = new ForgeRegistry<>(SCHOOL_REGISTRY_KEY);
    public static final Supplier<IForgeRegistry<SchoolType>> REGISTRY = () -> SCHOOLS_REGISTRY;
    public static final DeferredRegister<SchoolType> SCHOOLS = DeferredRegister.create(SCHOOL_REGISTRY_KEY, "irons_spellbooks");
    public static final ResourceLocation EVOCATION_RESOURCE = new ResourceLocation("irons_spellbooks", "evocation");
    public static final ResourceLocation ELDRITCH_RESOURCE = new ResourceLocation("irons_spellbooks", "eldritch");
    static {
        for (String school : new String[] {"fire", "ice", "lightning", "holy", "ender", "blood", "evocation", "nature", "eldritch"})
            SCHOOLS.register(school, () -> new SchoolType(new ResourceLocation("irons_spellbooks", school)));
    }
}
