// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource (1.20.1, SRG names): a damage type and who caused it.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causing;
    public DamageSource(Holder<DamageType> type, Entity causing) { this.type = type; this.causing = causing; }
    public Entity m_7639_() { return causing; }
    public Holder<DamageType> typeHolder() { return type; }
    public String getMsgId() { return type.value().msgId(); }
}
