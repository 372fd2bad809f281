// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageType (1.20.1): a data-driven kind of damage.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {}
