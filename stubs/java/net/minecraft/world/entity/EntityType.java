// Stand-in for Minecraft's net.minecraft.world.entity.EntityType (1.20.1, SRG names where the mod uses them): makes entities of
// one kind, with their size and, for living kinds, their default attributes. Vanilla kinds register under minecraft ids.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    /**
     * The player kind has a null factory, so create throws a NullPointerException; Minecraft's
     * player kind has a factory that returns null instead.
     */
    public static final EntityType<Player> f_20532_ = register("player", null, 0.6f, 1.8f, "Player", 20, 1, 0);
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, 0.6f, 1.95f, "Zombie", 20, 3, 2);
    public static final EntityType<Pig> PIG = register("pig", Pig::new, 0.9f, 0.9f, "Pig", 10, 0, 0);
    public static final EntityType<WitherBoss> WITHER = register("wither", WitherBoss::new, 0.9f, 3.5f, "Wither", 300, 8, 4);
    public static final EntityType<Arrow> ARROW = register("arrow", Arrow::new, 0.5f, 0.5f, "Arrow");

    private final BiFunction<EntityType<T>, Level, T> factory;
    private final float width, height;
    private final String name;
    private final Map<Attribute, Double> attributes;

    public EntityType(BiFunction<EntityType<T>, Level, T> factory, float width, float height, String name, boolean living) {
        this.factory = factory; this.width = width; this.height = height; this.name = name;
        attributes = living ? new LinkedHashMap<>() : null;
    }

    /** A kind without attributes, such as a projectile. */
    private static <T extends Entity> EntityType<T> register(String id, BiFunction<EntityType<T>, Level, T> factory, float width, float height, String name) {
        EntityType<T> type = new EntityType<>(factory, width, height, name, false);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation(id), type);
        return type;
    }

    /** A living kind with max health, attack damage and armor as its base values. */
    public static <T extends LivingEntity> EntityType<T> living(BiFunction<EntityType<T>, Level, T> factory, float width, float height, String name, double health, double attack, double armor) {
        // Each kind made here starts with the same four attributes, with movement speed at its 0.7
        // default; Minecraft gives each mob its own set, and a zombie, for example, moves at 0.23.
        EntityType<T> type = new EntityType<>(factory, width, height, name, true);
        type.attributes.put(Attributes.f_22276_, health);
        type.attributes.put(Attributes.f_22279_, Attributes.f_22279_.getDefaultValue());
        type.attributes.put(Attributes.f_22281_, attack);
        type.attributes.put(Attributes.f_22284_, armor);
        return type;
    }
    private static <T extends LivingEntity> EntityType<T> register(String id, BiFunction<EntityType<T>, Level, T> factory, float width, float height, String name, double health, double attack, double armor) {
        EntityType<T> type = living(factory, width, height, name, health, attack, armor);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation(id), type);
        return type;
    }

    public T create(Level level) { return factory.apply(this, level); }
    public boolean isLiving() { return attributes != null; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public String getName() { return name; }
    public Map<Attribute, Double> getAttributes() { return attributes; }
    /** Adds an attribute at its default value unless the kind already has it. */
    public void addAttribute(Attribute attribute) { attributes.putIfAbsent(attribute, attribute.getDefaultValue()); }
    public void setBaseValue(Attribute attribute, double value) { attributes.put(attribute, value); }
}
