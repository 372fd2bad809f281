// Stand-in for Minecraft's net.minecraft.world.effect.MobEffects (1.20.1, SRG names where the mod uses them): the vanilla effects,
// registered under their minecraft ids.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class MobEffects {
    public static final MobEffect f_19597_ = register("slowness", false);
    public static final MobEffect f_19613_ = register("weakness", false);
    public static final MobEffect f_19619_ = register("glowing", false);
    public static final MobEffect f_19605_ = register("regeneration", true);
    public static final MobEffect POISON = register("poison", false);
    public static final MobEffect WITHER = register("wither", false);
    public static final MobEffect BLINDNESS = register("blindness", false);
    public static final MobEffect HUNGER = register("hunger", false);
    public static final MobEffect FIRE_RESISTANCE = register("fire_resistance", true);
    public static final MobEffect SPEED = register("speed", true);

    private static MobEffect register(String id, boolean beneficial) {
        // Each effect holds only a beneficial flag; Minecraft's effects also carry a category and
        // colour.
        MobEffect effect = new MobEffect(beneficial);
        ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation(id), effect);
        return effect;
    }
}
