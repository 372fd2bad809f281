/*
 * Tests what a formed domain does: enemies inside get a debuff and domain damage, while allies,
 * IMMUNITY holders and warded entities are spared. The owner's buffs last only while it is inside.
 * The tests also check the spread of unstable damage, blood lifesteal and the healing cut by
 * school. domain gives the player tier-3 affinity and waits for the domain to form. hits gathers
 * every LivingAttackEvent from the Forge bus so each hit can be inspected.
 */
package net.mivotra.arcane;

import static org.junit.jupiter.api.Assertions.*;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.mivotra.usurper.DeadflowWardRuntime;
import org.junit.jupiter.api.Test;

class DomainEffectsTest {
    /** The player, with affinity 300 (tier 3) for the school, casts and the domain forms around it. */
    static Engine.Domain domain(ServerPlayer p, String key) {
        Settings.School s = Engine.school(key);
        String id = s.schoolId;
        // unstable and cursed are not in this host's school registry, so selection would skip them
        if (SchoolRegistry.REGISTRY.get().getValue(new ResourceLocation(id)) == null) s.schoolId = "irons_spellbooks:fire";
        p.m_21051_(ArcaneMod.AFFINITIES.get(key).get()).m_22100_(300);
        try {
            assertTrue(Host.cast(p));
            assertTrue(Host.tickUntil(100, () -> !Engine.domains.isEmpty()));
        } finally { s.schoolId = id; }
        // Returns the first domain, so callers must have no other domain running.
        assertEquals(key, Engine.domains.get(0).school.key);
        return Engine.domains.get(0);
    }

    static List<LivingAttackEvent> hits() {
        List<LivingAttackEvent> hits = new ArrayList<>();
        // The listener adds to the returned list as the events fire during later ticks.
        MinecraftForge.EVENT_BUS.addListener((LivingAttackEvent e) -> hits.add(e));
        return hits;
    }

    static Zombie zombie(double x, double z) { return Host.spawn(EntityType.ZOMBIE, x, 64, z); }

    @Test
    void enemiesInsideGetTheDebuffAndDomainDamageWhileAlliesImmuneAndWardedAreSpared() {
        ServerPlayer owner = Host.freshWorld();
        List<LivingAttackEvent> hits = hits();
        // Each entity stands 4 blocks from the owner, well inside the domain.
        Zombie undead = zombie(4, 0), ally = zombie(0, -4), immune = zombie(-4, -4), warded = zombie(4, -4);
        LivingEntity pig = Host.spawn(EntityType.PIG, -4, 64, 0);
        ServerPlayer rival = Host.join("Rival", 0, 64, 4, 1000);
        Team team = new Team("red");
        owner.setTeam(team); ally.setTeam(team);
        immune.m_21051_(ArcaneMod.IMMUNITY.get()).m_22100_(1);
        DeadflowWardRuntime.protect(warded.m_20148_());
        domain(owner, "holy");
        Host.tick(1);
        // One tick after forming, each enemy carries the f_19613_ effect.
        for (LivingEntity e : List.of(undead, pig, rival)) assertNotNull(e.m_21124_(MobEffects.f_19613_));
        assertTrue(Host.tickUntil(80, () -> pig.m_21223_() < 10));
        // (3 + 1 * tier 3) = 6; x1.5 on the undead; the rival's full 1000 mana resists half
        assertEquals(4, pig.m_21223_());
        assertEquals(11, undead.m_21223_());
        assertEquals(17, rival.m_21223_());
        // Exactly three attack events fire: one for each enemy, none for the spared three.
        assertEquals(3, hits.size());
        for (LivingAttackEvent e : hits) {
            assertEquals("arcane_manifestation.domain", e.getSource().getMsgId());
            assertSame(owner, e.getSource().m_7639_());
        }
        for (LivingEntity e : List.of(ally, immune, warded)) {
            // The spared entities stay at full health with no debuff.
            assertEquals(20, e.m_21223_());
            assertNull(e.m_21124_(MobEffects.f_19613_));
        }
    }

    @Test
    void theOwnerIsBuffedWhileInsideAndLosesItOnLeaving() {
        ServerPlayer owner = Host.freshWorld();
        domain(owner, "fire");
        Host.tick(1);
        AttributeInstance attack = owner.m_21051_(Attributes.f_22281_), regen = owner.m_21051_(AttributeRegistry.MANA_REGEN.get()),
                power = owner.m_21051_(ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("irons_spellbooks:fire_spell_power")));
        assertEquals(AttributeModifier.Operation.ADDITION, attack.m_22111_(Engine.PHYSICAL_UUID).getOperation());
        // Base attack 1 plus the domain's 3, added as an ADDITION modifier under the fixed
        // Engine.PHYSICAL_UUID.
        assertEquals(1 + 3, attack.m_22135_());
        assertEquals(1.6, regen.m_22111_(Engine.REGEN_UUID).m_22218_(), 1e-9);
        assertEquals(0.5, power.m_22111_(Engine.POWER_UUID).m_22218_(), 1e-9);
        assertNotNull(owner.m_21124_(MobEffects.FIRE_RESISTANCE));

        owner.m_21051_(ArcaneMod.IMMUNITY.get()).m_22100_(1);
        // With immunity set, a push of 1 block per tick along x carries the owner out of the
        // sphere within 30 ticks.
        owner.m_20256_(new Vec3(1, 0, 0));
        assertTrue(Host.tickUntil(30, Engine.domains::isEmpty));
        // Leaving removes all three modifiers and the fire resistance.
        assertEquals(1, attack.m_22135_());
        assertTrue(regen.getModifiers().isEmpty() && power.getModifiers().isEmpty());
        assertNull(owner.m_21124_(MobEffects.FIRE_RESISTANCE));
    }

    @Test
    void unstableDamageVariesFrom075To125OfTheBase() {
        ServerPlayer owner = Host.freshWorld();
        List<LivingAttackEvent> hits = hits();
        // Eight zombies stand in a row at z 3, from x -4 to 3.
        IntStream.range(0, 8).forEach(i -> zombie(i - 4, 3));
        domain(owner, "unstable");
        assertTrue(Host.tickUntil(80, () -> hits.size() == 8));
        // base (4 + 1 * tier 3) = 7
        for (LivingAttackEvent e : hits) assertTrue(e.getAmount() >= 5.25 && e.getAmount() <= 8.75, "" + e.getAmount());
        // More than one distinct amount shows the spread is rolled per hit.
        assertTrue(hits.stream().map(LivingAttackEvent::getAmount).distinct().count() > 1);
    }

    @Test
    void bloodLifestealHealsTheOwnerByHalfTheHealthActuallyLost() {
        ServerPlayer owner = Host.freshWorld();
        LivingEntity pig = Host.spawn(EntityType.PIG, 4, 64, 0);
        // At 3 health the pig can lose only 3 of the 7 points aimed at it.
        pig.setHealth(3);
        domain(owner, "blood");
        owner.setHealth(10);
        assertTrue(Host.tickUntil(80, () -> !pig.m_6084_()));
        // 7 asked, 3 lost; the owner's own heal is not cut by its blood domain
        assertEquals(11.5, owner.m_21223_());
    }

    @Test
    void healingIsCutInsideFireBloodAndCursedDomainsOnly() {
        for (String school : List.of("fire", "blood", "cursed", "holy")) {
            ServerPlayer owner = Host.freshWorld();
            Zombie inside = zombie(4, 0), outside = zombie(30, 0), immune = zombie(-4, 0);
            immune.m_21051_(ArcaneMod.IMMUNITY.get()).m_22100_(1);
            domain(owner, school);
            // Each zombie drops to 5 health, then gets a heal of 10.
            for (Zombie z : List.of(inside, outside, immune)) { z.setHealth(5); z.m_5634_(10); }
            // tier 3 cuts by 0.15 + 0.1 * 3
            assertEquals(school.equals("holy") ? 15 : 10.5, inside.m_21223_(), 1e-4, school);
            assertEquals(15, outside.m_21223_());
            assertEquals(15, immune.m_21223_());
        }
    }
}
