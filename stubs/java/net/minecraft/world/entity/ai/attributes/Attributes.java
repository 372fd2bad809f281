// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attributes (1.20.1, SRG names): the vanilla attributes.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class Attributes {
    /** MAX_HEALTH */
    public static final Attribute f_22276_ = register("generic.max_health", 20, 1, 1024);
    /** MOVEMENT_SPEED */
    public static final Attribute f_22279_ = register("generic.movement_speed", 0.7, 0, 1024);
    public static final Attribute f_22281_ = register("generic.attack_damage", 2, 0, 2048);
    public static final Attribute f_22284_ = register("generic.armor", 0, 0, 30);

    private static Attribute register(String id, double value, double min, double max) {
        // Marks each attribute client-syncable, attack damage included, which Minecraft leaves
        // unsynced.
        Attribute attribute = new RangedAttribute("attribute.name." + id, value, min, max).m_22084_(true);
        ForgeRegistries.ATTRIBUTES.register(new ResourceLocation(id), attribute);
        return attribute;
    }
}
