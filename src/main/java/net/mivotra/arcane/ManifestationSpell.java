/*
 * Defines a legendary, single-level eldritch spell that either opens a domain or, for a caster who
 * already owns one, cancels it through Engine. Scroll sources are refused in canBeCastedBy and
 * ignored in castSpell and onCast. Owning a domain makes canBeCastedBy and checkPreCastConditions
 * pass regardless of the other checks, so the cancel path always gets through. Without a domain, a
 * cast needs no pending cast, a selected target and a ready cooldown; onCast then starts the
 * domain through Engine.cast, after the base behavior.
 */
package net.mivotra.arcane;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastResult;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class ManifestationSpell extends AbstractSpell {
    public ManifestationSpell() {
        // The mana cost is read from Settings.INSTANCE once, when the spell is constructed, and
        // does not grow with the spell level.
        baseManaCost = Settings.INSTANCE.manaCost; manaCostPerLevel = 0; castTime = 0;
    }

    @Override public ResourceLocation getSpellResource() {
        return new ResourceLocation(ArcaneMod.ID, "arcane_manifestation");
    }

    @Override public DefaultConfig getDefaultConfig() {
        return new DefaultConfig().setMinRarity(SpellRarity.LEGENDARY).setMaxLevel(1)
            .setSchoolResource(SchoolRegistry.ELDRITCH_RESOURCE).setCooldownSeconds(Settings.INSTANCE.cooldownSeconds).build();
    }

    @Override public CastType getCastType() { return CastType.INSTANT; }

    @Override public CastResult canBeCastedBy(int level, CastSource source, MagicData player, Player caster) {
        if (source == CastSource.SCROLL) return new CastResult(CastResult.Type.FAILURE, Component.m_237113_("Arcane Manifestation must be cast from a spellbook."));
        // Owners skip the base checks entirely, so a domain can still be cancelled when the base
        // checks would fail.
        return Engine.ownsDomain(caster) ? new CastResult(CastResult.Type.SUCCESS) : super.canBeCastedBy(level, source, player, caster);
    }

    // Casting again while owning a domain cancels it instead.
    @Override public void castSpell(Level level, int spellLevel, ServerPlayer caster, CastSource source, boolean consume) {
        if (source == CastSource.SCROLL) return;
        // When cancelDomain reports true, the cast ends there; otherwise the base cast runs with
        // consume forced to false, whatever the caller passed.
        if (Engine.cancelDomain(caster)) return;
        super.castSpell(level, spellLevel, caster, source, false);
    }

    @Override public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity caster, MagicData player) {
        return Engine.ownsDomain(caster) || (!Engine.pending(caster) && Engine.selected(caster) != null && Engine.cooldownReady(caster));
    }

    @Override public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource source, MagicData player) {
        if (source == CastSource.SCROLL) return;
        super.onCast(level, spellLevel, caster, source, player);
        // Engine.cast runs only when level.f_46443_ is false, with a null and false as its extra
        // arguments.
        if (!level.f_46443_) Engine.cast(caster, null, false);
    }

    @Override public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(Component.m_237113_("A school-adaptive domain. 300 base mana; cooldown starts when the domain ends."),
            Component.m_237113_("Cancel cooldown: 1800s minus remaining seconds \u00d7 30, minimum zero. Clash expiry: 15 minutes."));
    }
}
