// Stand-in for Minecraft's net.minecraft.world.entity.MobType (1.20.1, SRG names): creature groups.
package net.minecraft.world.entity;

public final class MobType {
    public static final MobType UNDEFINED = new MobType();
    public static final MobType f_21641_ = new MobType();
}
