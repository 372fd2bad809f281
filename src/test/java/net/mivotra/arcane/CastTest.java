/*
 * Tests a player's cast through Iron's cast flow. A cast is announced and costs 300 of the 1000
 * mana, then shows a casting view before the domain's sphere forms. The domain's name follows in
 * chat in its colour, and the cooldown starts only when the domain ends. The school follows the
 * caster's affinity attribute or its spell power, and a cast from a scroll is refused with no cost
 * and no announcement.
 */
package net.mivotra.arcane;

import static org.junit.jupiter.api.Assertions.*;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

class CastTest {
    static boolean sphereOf(ServerPlayer owner, String school) {
        // Matches a sphere view by owner UUID and school key, so one caster's view cannot satisfy
        // another's check.
        return ClientState.views.stream().anyMatch(v -> v.sphere() && v.owner().equals(owner.m_20148_()) && v.school().equals(school));
    }

    @Test
    void aLoneCastAnnouncesGrowsAndFormsTheDomain() {
        ServerPlayer player = Host.freshWorld();
        MagicData magic = MagicData.getPlayerMagicData(player);
        assertTrue(Host.cast(player));
        assertEquals("Arcane Manifestation", player.chat().get(0).getString());
        // The cast takes 300 from 1000 mana, while the cooldown starts only when the domain ends.
        assertEquals(700, magic.getMana());
        assertFalse(magic.getPlayerCooldowns().isOnCooldown(ArcaneMod.SPELL.get()));

        Host.tick(2);
        // Within 2 ticks the client holds a casting-phase view for this caster, before any sphere.
        assertTrue(ClientState.views.stream().anyMatch(v -> v.phase().equals("casting") && v.owner().equals(player.m_20148_())));
        assertTrue(Host.tickUntil(100, () -> sphereOf(player, "evocation")));
        // The second chat line, after the announcement, is the evocation domain's name in colour
        // 0x8E8EA8.
        Component name = player.chat().get(1);
        assertEquals("Hall of the Thousand Fangs", name.getString());
        assertEquals(0x8E8EA8, name.getStyle().getColor());
        assertFalse(magic.getPlayerCooldowns().isOnCooldown(ArcaneMod.SPELL.get()));

        // Ending the domain (here by recasting) starts Iron's cooldown, and a player on cooldown cannot cast.
        Host.tick(120);
        assertTrue(Host.cast(player));
        assertTrue(magic.getPlayerCooldowns().isOnCooldown(ArcaneMod.SPELL.get()));
        // The cast refused for cooldown leaves mana at 700, and so does the recast that ended the
        // domain.
        assertFalse(Host.cast(player));
        assertEquals(700, magic.getMana());
    }

    @Test
    void eachCasterGetsTheSchoolOfItsAffinityAndPower() {
        ServerPlayer pyromancer = Host.freshWorld();
        // A fire affinity of 300 makes a fire domain, while Frost has only ice spell power 2 and
        // gets an ice domain, 200 blocks away.
        pyromancer.m_21051_(ArcaneMod.AFFINITIES.get("fire").get()).m_22100_(300);
        ServerPlayer frost = Host.join("Frost", 200, 64, 0, 1000);
        frost.m_21051_(ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("irons_spellbooks:ice_spell_power"))).m_22100_(2);
        assertTrue(Host.cast(pyromancer));
        assertTrue(Host.cast(frost));
        assertTrue(Host.tickUntil(100, () -> sphereOf(pyromancer, "fire") && sphereOf(frost, "ice")));
    }

    @Test
    void aScrollIsRefused() {
        ServerPlayer player = Host.freshWorld();
        // A scroll cast returns false with a system message, leaves mana at 1000, and announces
        // nothing.
        assertFalse(ArcaneMod.SPELL.get().attemptInitiateCast(player.m_9236_(), 1, player, CastSource.SCROLL));
        assertEquals("Arcane Manifestation must be cast from a spellbook.", player.systemMessages().get(0).getString());
        assertEquals(1000, MagicData.getPlayerMagicData(player).getMana());
        assertTrue(player.chat().isEmpty());
    }
}
