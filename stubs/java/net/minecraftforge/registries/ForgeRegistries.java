// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistries: the game registries mods add to.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;

public final class ForgeRegistries {
    public static final class Keys {
        public static final ResourceKey<Registry<Attribute>> ATTRIBUTES = ResourceKey.createRegistryKey(new ResourceLocation("attribute"));
        public static final ResourceKey<Registry<MobEffect>> MOB_EFFECTS = ResourceKey.createRegistryKey(new ResourceLocation("mob_effect"));
        public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPES = ResourceKey.createRegistryKey(new ResourceLocation("entity_type"));
        public static final ResourceKey<Registry<ParticleType<?>>> PARTICLE_TYPES = ResourceKey.createRegistryKey(new ResourceLocation("particle_type"));
    }
    /**
     * These registries start empty, unlike Forge's, which also hold the vanilla entries.
     */
    public static final IForgeRegistry<Attribute> ATTRIBUTES = new ForgeRegistry<>(Keys.ATTRIBUTES);
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = new ForgeRegistry<>(Keys.MOB_EFFECTS);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>(Keys.ENTITY_TYPES);
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = new ForgeRegistry<>(Keys.PARTICLE_TYPES);
}
