// Stand-in for Iron's Spellbooks' MobEffectRegistry: the effects the mod's auras and buffs name.
package io.redspace.ironsspellbooks.registries;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class MobEffectRegistry {
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "irons_spellbooks");
    public static final RegistryObject<MobEffect> CHARGED = EFFECTS.register("charged", () -> new MobEffect(true));
    public static final RegistryObject<MobEffect> EVASION = EFFECTS.register("evasion", () -> new MobEffect(true));
}
