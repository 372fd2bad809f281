// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity (1.20.1, SRG names where the mod uses them): health, attributes
// from its kind, status effects that count down, hurting (posts LivingAttackEvent), healing (posts LivingHealEvent), death.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health;
    private int deathTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        type.getAttributes().forEach((attribute, base) -> attributes.put(attribute, new AttributeInstance(attribute, base)));
        health = m_21233_();
    }

    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }
    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + ForgeRegistries.ATTRIBUTES.getKey(attribute));
        return instance.m_22135_();
    }
    public float m_21223_() { return health; }
    public void setHealth(float value) { health = Math.max(0, Math.min(m_21233_(), value)); }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    public int m_21230_() { return (int) Math.floor(m_21133_(Attributes.f_22284_)); }
    public MobType m_6336_() { return MobType.UNDEFINED; }
    public boolean isDeadOrDying() { return health <= 0; }
    @Override public boolean m_6084_() { return super.m_6084_() && health > 0; }

    public Collection<MobEffectInstance> m_21220_() { return effects.values(); }
    public MobEffectInstance m_21124_(MobEffect effect) { return effects.get(effect); }
    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; }
    public boolean m_7292_(MobEffectInstance instance) {
        MobEffectInstance old = effects.get(instance.m_19544_());
        if (old == null) { effects.put(instance.m_19544_(), instance); return true; }
        return old.update(instance);
    }

    /**
     * Subtracts the whole amount, with no armor reduction, no invulnerability ticks and no
     * LivingHurtEvent or LivingDamageEvent; Minecraft's hurt applies all of these.
     */
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || isDeadOrDying()) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        setHealth(health - amount);
        return true;
    }
    public void m_5634_(float amount) {
        LivingHealEvent event = new LivingHealEvent(this, amount);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getAmount() <= 0 || health <= 0) return;
        setHealth(health + event.getAmount());
    }

    /** Teleports to the spot if the entity's box there is free of blocks; returns whether it moved. */
    public boolean m_20984_(double x, double y, double z, boolean particles) {
        // Tests only the column at x, z for empty collision shapes and ignores particles;
        // Minecraft's randomTeleport first lowers the target to the first motion-blocking block
        // below and checks the whole box.
        for (int dy = 0; dy < Math.ceil(m_20206_()); dy++)
            if (!m_9236_().m_8055_(BlockPos.m_274561_(x, y + dy, z)).m_60812_(m_9236_(), BlockPos.m_274561_(x, y + dy, z)).m_83281_()) return false;
        teleportTo(x, y, z);
        return true;
    }
    public void teleportTo(double x, double y, double z) { moveTo(x, y, z); }

    @Override public void tick() {
        if (isDeadOrDying()) { if (++deathTime >= 20 && !(this instanceof net.minecraft.world.entity.player.Player)) m_146870_(); return; }
        effects.values().removeIf(effect -> !effect.tick());
        super.tick();
    }
}
