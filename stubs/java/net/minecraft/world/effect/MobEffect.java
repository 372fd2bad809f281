// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect (1.20.1): a kind of status effect, compared by identity.
package net.minecraft.world.effect;

public class MobEffect {
    private final boolean beneficial;
    public MobEffect(boolean beneficial) { this.beneficial = beneficial; }
    public boolean isBeneficial() { return beneficial; }
}
