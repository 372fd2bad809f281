// Stand-in for Iron's Spellbooks' MagicData: an entity's mana, spell cooldowns and current cast. A new entity starts with full mana.
package io.redspace.ironsspellbooks.api.magic;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.capabilities.magic.PlayerCooldowns;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.entity.LivingEntity;

public class MagicData {
    private static final Map<LivingEntity, MagicData> DATA = new WeakHashMap<>();
    private final PlayerCooldowns cooldowns = new PlayerCooldowns();
    private float mana;
    private AbstractSpell casting;
    private int castingLevel, castRemaining;

    public static MagicData getPlayerMagicData(LivingEntity entity) {
        return DATA.computeIfAbsent(entity, e -> {
            MagicData data = new MagicData();
            if (e.m_21051_(AttributeRegistry.MAX_MANA.get()) != null) data.mana = (float) e.m_21133_(AttributeRegistry.MAX_MANA.get());
            return data;
        });
    }

    public float getMana() { return mana; }
    public void setMana(float mana) { this.mana = mana; }
    public PlayerCooldowns getPlayerCooldowns() { return cooldowns; }
    public boolean isCasting() { return casting != null; }
    public String getCastingSpellId() { return casting == null ? "" : casting.getSpellId(); }
    public AbstractSpell getCastingSpell() { return casting; }
    public int getCastingSpellLevel() { return castingLevel; }
    public int getCastDurationRemaining() { return castRemaining; }
    public void initiateCast(AbstractSpell spell, int level, int duration) { casting = spell; castingLevel = level; castRemaining = duration; }
    /** One tick of the current cast; the ticks left. */
    public int tickCast() { return --castRemaining; }
    public void resetCastingState() { casting = null; castingLevel = 0; castRemaining = 0; }
}
