// Stand-in for Iron's Spellbooks' ParticleRegistry: its particle types.
package io.redspace.ironsspellbooks.registries;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ParticleRegistry {
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "irons_spellbooks");
    /**
     * Vanilla's SimpleParticleType takes an override-limiter flag; the no-argument constructor
     * used here has none.
     */
    public static final RegistryObject<SimpleParticleType> SOUL_FIRE_PARTICLE = PARTICLE_TYPES.register("soul_fire", SimpleParticleType::new);
    public static final RegistryObject<SimpleParticleType> EMBER_PARTICLE = PARTICLE_TYPES.register("embers", SimpleParticleType::new);
    public static final RegistryObject<SimpleParticleType> SNOWFLAKE_PARTICLE = PARTICLE_TYPES.register("snowflake", SimpleParticleType::new);
    public static final RegistryObject<SimpleParticleType> ELECTRICITY_PARTICLE = PARTICLE_TYPES.register("electricity", SimpleParticleType::new);
    public static final RegistryObject<SimpleParticleType> FIREFLY_PARTICLE = PARTICLE_TYPES.register("firefly", SimpleParticleType::new);
    public static final RegistryObject<SimpleParticleType> UNSTABLE_ENDER_PARTICLE = PARTICLE_TYPES.register("unstable_ender", SimpleParticleType::new);
    public static final RegistryObject<SimpleParticleType> WISP_PARTICLE = PARTICLE_TYPES.register("wisp", SimpleParticleType::new);
    public static final RegistryObject<SimpleParticleType> BLOOD_PARTICLE = PARTICLE_TYPES.register("blood", SimpleParticleType::new);
    public static final RegistryObject<SimpleParticleType> CLEANSE_PARTICLE = PARTICLE_TYPES.register("cleanse", SimpleParticleType::new);
}
