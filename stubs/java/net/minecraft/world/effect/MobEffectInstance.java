// Stand-in for Minecraft's net.minecraft.world.effect.MobEffectInstance (1.20.1, SRG names): an effect with duration and amplifier.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration, amplifier;
    private boolean ambient, visible, showIcon;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect; this.duration = duration; this.amplifier = amplifier; this.ambient = ambient; this.visible = visible; this.showIcon = showIcon;
    }
    public MobEffectInstance(MobEffectInstance other) { this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon); }

    public MobEffect m_19544_() { return effect; }
    public int m_19557_() { return duration; }
    public int m_19564_() { return amplifier; }
    public boolean m_19571_() { return ambient; }
    public boolean m_19572_() { return visible; }
    public boolean m_19575_() { return showIcon; }

    /** Merges a new application into this one: a higher amplifier replaces it, the same amplifier only lengthens it. */
    public boolean update(MobEffectInstance other) {
        boolean changed = false;
        if (other.amplifier > amplifier) { amplifier = other.amplifier; duration = other.duration; changed = true; }
        else if (other.amplifier == amplifier && other.duration > duration) { duration = other.duration; changed = true; }
        if (changed) { ambient = other.ambient; visible = other.visible; showIcon = other.showIcon; }
        return changed;
    }
    /** Counts one tick down; false once the effect has run out. */
    public boolean tick() { if (duration > 0) duration--; return duration > 0; }
}
