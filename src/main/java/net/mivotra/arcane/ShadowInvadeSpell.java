/*
 * Defines a continuous-cast spell that holds open a passage through a domain barrier while
 * channelled. Each lifecycle hook hands off to ShadowPassages. The pre-cast check needs a barrier
 * target and mana, pre-cast opens a session, each cast tick maintains it, and completion closes it
 * before the parent handler runs.
 */
package net.mivotra.arcane;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public final class ShadowInvadeSpell extends AbstractSpell {
    /**
     * There is no base or per-level mana cost because mana is drained one point per tick by
     * ShadowPassages.maintain. castTime bounds how long the channel can last.
     */
    public ShadowInvadeSpell() { baseManaCost=0; manaCostPerLevel=0; castTime=1200; }
    public ResourceLocation getSpellResource() { return new ResourceLocation(ArcaneMod.ID,"shadow_invade"); }
    public DefaultConfig getDefaultConfig() { return new DefaultConfig().setMinRarity(SpellRarity.RARE).setMaxLevel(1).setSchoolResource(SchoolRegistry.EVOCATION_RESOURCE).setCooldownSeconds(0.0).build(); }
    public CastType getCastType() { return CastType.CONTINUOUS; }
    /**
     * Returns the plain level-based cast time, so caster-specific cast-speed changes do not
     * shorten the channel.
     */
    public int getEffectiveCastTime(int level, LivingEntity caster) { return getCastTime(level); }
    /**
     * ShadowPassages.target returns null on a client-side level, so this check only passes
     * server-side and only with a barrier point in reach.
     */
    public boolean checkPreCastConditions(Level level,int spellLevel,LivingEntity caster,MagicData magic) { return magic.getMana() >= 1 && ShadowPassages.target(caster) != null; }
    public void onServerPreCast(Level level,int spellLevel,LivingEntity caster,MagicData magic) { super.onServerPreCast(level,spellLevel,caster,magic); ShadowPassages.begin(caster,spellLevel,magic); }
    public void onServerCastTick(Level level,int spellLevel,LivingEntity caster,MagicData magic) { ShadowPassages.maintain(caster,magic); }
    public void onCast(Level level,int spellLevel,LivingEntity caster,CastSource source,MagicData magic) {}
    /**
     * Closing first removes the passage hole whether the cast finished or was cancelled.
     */
    public void onServerCastComplete(Level level,int spellLevel,LivingEntity caster,MagicData magic,boolean cancelled) { ShadowPassages.close(caster); super.onServerCastComplete(level,spellLevel,caster,magic,cancelled); }
    /**
     * The 20 mana per second in the text matches maintain's one point per game tick at 20 ticks
     * per second.
     */
    public List<MutableComponent> getUniqueInfo(int level,LivingEntity caster) { return List.of(Component.m_237113_("Hold against a domain surface to open a watery shadow passage."), Component.m_237113_("20 mana per second. Anyone can pass from either side while you channel."), Component.m_237113_("Releasing, running out of mana, or moving away closes the passage.")); }
}
