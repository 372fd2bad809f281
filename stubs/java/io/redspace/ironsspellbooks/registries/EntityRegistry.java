// Stand-in for Iron's Spellbooks' EntityRegistry: its boss, the Dead King.
package io.redspace.ironsspellbooks.registries;

import io.redspace.ironsspellbooks.entity.mobs.dead_king_boss.DeadKingBoss;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class EntityRegistry {
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "irons_spellbooks");
    public static final RegistryObject<EntityType<DeadKingBoss>> DEAD_KING = ENTITIES.register("dead_king", () -> EntityType.living(DeadKingBoss::new, 0.9f, 3.5f, "Dead King", 400, 12, 10));
}
