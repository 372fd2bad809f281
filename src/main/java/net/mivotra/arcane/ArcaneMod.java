/*
 * Mod entry point that registers two spells and a set of ranged attributes, then connects them to
 * the mod event bus. The constructor adds one affinity attribute per configured school, so
 * settings must be loaded first. Every registered attribute is later attached to each living
 * entity type. Network setup runs on both sides, and client setup only on the client.
 */
package net.mivotra.arcane;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod(ArcaneMod.ID)
public final class ArcaneMod {

public static final String ID = "arcane_manifestation";

public static final DeferredRegister<AbstractSpell> SPELLS =
DeferredRegister.create(SpellRegistry.SPELL_REGISTRY_KEY, ID);
public static final RegistryObject<AbstractSpell> SPELL =
SPELLS.register("arcane_manifestation", ManifestationSpell::new);
public static final RegistryObject<AbstractSpell> SHADOW_INVADE =
SPELLS.register("shadow_invade", ShadowInvadeSpell::new);

public static final DeferredRegister<Attribute> ATTRS =
DeferredRegister.create(ForgeRegistries.ATTRIBUTES, ID);

/**
 * Filled in the constructor, keyed by school key, in the order the settings list the schools.
 */
public static final Map<String, RegistryObject<Attribute>> AFFINITIES = new LinkedHashMap<>();

/**
 * Registers under key with translation key attribute.<mod id>.<key>, the given default value and
 * the bounds [min, max].
 */
static RegistryObject<Attribute> attribute(String key, double value, double min, double max) {
return ATTRS.register(key, () -> new RangedAttribute(
"attribute." + ID + "." + key, value, min, max).m_22084_(true));
}

/**
 * Immunity ranges from 0 to 1, boss resistance from 0 to 1e7 and player resistance from 0 to 100,
 * and all three default to 0.
 */
public static final RegistryObject<Attribute> IMMUNITY =
attribute("domain_immunity", 0, 0, 1);
public static final RegistryObject<Attribute> BOSS_RESISTANCE =
attribute("domain_resistance", 0, 0, 1e7);
public static final RegistryObject<Attribute> PLAYER_RESISTANCE =
attribute("player_domain_resistance", 0, 0, 100);

public ArcaneMod() {
// Must run before the loop below, which reads its schools from Settings.INSTANCE.
Settings.load();
for (Settings.School s : Settings.INSTANCE.schools) {
// Evocation is registered as evo_domain and any other key k as k_domain, so a fire school gives
// fire_domain, with a default of 100 within 0 to 1e7.
AFFINITIES.put(s.key, attribute((s.key.equals("evocation") ? "evo" : s.key) + "_domain", 100, 0, 1e7));
}
IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
// ATTRS already holds every affinity entry added above by the time it is hooked to the bus.
SPELLS.register(bus);
ATTRS.register(bus);
bus.addListener(this::attributes);
Network.init();
DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientBootstrap.init(bus));
}

private void attributes(EntityAttributeModificationEvent event) {
// Every entry in ATTRS, affinities included, is added to every living entity type the event lists.
for (EntityType<? extends LivingEntity> type : event.getTypes()) {
for (RegistryObject<Attribute> attribute : ATTRS.getEntries()) {
event.add(type, attribute.get());
}
}
}
}
