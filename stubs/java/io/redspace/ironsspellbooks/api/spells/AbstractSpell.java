// Stand-in for Iron's Spellbooks' AbstractSpell: a spell's costs and the cast flow. A cast checks canBeCastedBy (cooldown, mana),
// then checkPreCastConditions; an instant spell is cast at once (castSpell pays the mana, starts the cooldown when asked, calls
// onCast), a continuous one marks the caster as casting, calls onServerPreCast and is ticked by the mod until it completes.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.network.SyncManaPacket;
import io.redspace.ironsspellbooks.setup.PacketDistributor;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class AbstractSpell {
    protected int baseManaCost, manaCostPerLevel, castTime;

    public abstract ResourceLocation getSpellResource();
    public abstract DefaultConfig getDefaultConfig();
    public abstract CastType getCastType();
    public String getSpellId() { return getSpellResource().toString(); }
    public int getManaCost(int spellLevel) { return baseManaCost + manaCostPerLevel * (spellLevel - 1); }
    public int getCastTime(int spellLevel) { return castTime; }
    /**
     * This returns the plain cast time, whereas Iron's shortens it by the caster's cast time
     * reduction attribute, which this stub does not register.
     */
    public int getEffectiveCastTime(int spellLevel, LivingEntity caster) { return getCastTime(spellLevel); }
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) { return List.of(); }

    public CastResult canBeCastedBy(int spellLevel, CastSource source, MagicData data, Player player) {
        if (data.getPlayerCooldowns().isOnCooldown(this)) return new CastResult(CastResult.Type.FAILURE, Component.m_237113_("This spell is on cooldown."));
        if (source.consumesMana() && data.getMana() < getManaCost(spellLevel)) return new CastResult(CastResult.Type.FAILURE, Component.m_237113_("Not enough mana."));
        return new CastResult(CastResult.Type.SUCCESS);
    }
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity caster, MagicData data) { return true; }

    /** A player starts casting this spell, as using a spellbook or scroll does; returns whether the cast began. */
    public boolean attemptInitiateCast(Level level, int spellLevel, ServerPlayer player, CastSource source) {
        MagicData data = MagicData.getPlayerMagicData(player);
        if (data.isCasting()) return false;
        CastResult result = canBeCastedBy(spellLevel, source, data, player);
        if (result.message != null) player.sendSystemMessage(result.message);
        if (!result.isSuccess() || !checkPreCastConditions(level, spellLevel, player, data)) return false;
        if (getCastType() == CastType.INSTANT) { castSpell(level, spellLevel, player, source, true); return true; }
        data.initiateCast(this, spellLevel, getEffectiveCastTime(spellLevel, player));
        onServerPreCast(level, spellLevel, player, data);
        return true;
    }

    public void castSpell(Level level, int spellLevel, ServerPlayer player, CastSource source, boolean triggerCooldown) {
        MagicData data = MagicData.getPlayerMagicData(player);
        if (source.consumesMana()) {
            data.setMana(Math.max(0, data.getMana() - getManaCost(spellLevel)));
            PacketDistributor.sendToPlayer(player, new SyncManaPacket(data));
        }
        // The cooldown is the configured seconds times 20 ticks, so 2.5 s gives 50, whereas Iron's
        // also scales it by the caster's cooldown reduction.
        if (triggerCooldown) data.getPlayerCooldowns().addCooldown(this, (int) (getDefaultConfig().cooldownInSeconds * 20));
        onCast(level, spellLevel, player, source, data);
    }

    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource source, MagicData data) {}
    public void onServerPreCast(Level level, int spellLevel, LivingEntity caster, MagicData data) {}
    public void onServerCastTick(Level level, int spellLevel, LivingEntity caster, MagicData data) {}
    public void onServerCastComplete(Level level, int spellLevel, LivingEntity caster, MagicData data, boolean cancelled) { data.resetCastingState(); }
}
