// Stand-in for Forge's net.minecraftforge.event.entity.EntityAttributeModificationEvent: a mod-bus event that adds attributes to entity types.
package net.minecraftforge.event.entity;

import java.util.List;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.eventbus.api.Event;

public class EntityAttributeModificationEvent extends Event {
    private final List<EntityType<? extends LivingEntity>> types;
    public EntityAttributeModificationEvent(List<EntityType<? extends LivingEntity>> types) { this.types = types; }
    public List<EntityType<? extends LivingEntity>> getTypes() { return types; }
    /**
     * Forge also has an add taking a base value, absent here.
     */
    public void add(EntityType<? extends LivingEntity> type, Attribute attribute) { type.addAttribute(attribute); }
}
