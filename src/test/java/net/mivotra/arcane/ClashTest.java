/*
 * Tests the clash that starts when two casts of ArcaneMod.SPELL meet, or when a cast meets a
 * configured boss caster or a nearby boss. Each test builds a world through Host and casts. It
 * ticks until Engine.clashes fills and then empties. It then checks mana, cooldowns,
 * Engine.formations and the domain that forms, all read from Engine's shared static lists.
 * Settings.INSTANCE.casters is shared by every test, so each mob type added here is removed again
 * in a finally block.
 */
package net.mivotra.arcane;

import static org.junit.jupiter.api.Assertions.*;

import dev.betterparty.api.v1.server.BetterPartyServerApi;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;
import org.junit.jupiter.api.Test;

class ClashTest {
    /** A pig summoned by a player, owned the way Iron's summons are (getOwnerUUID). */
    public static class Pet extends Pig {
        /**
         * Set at construction and returned unchanged by getOwnerUUID; alliesNeverClash passes the
         * master's UUID here and expects no clash between the two.
         */
        final UUID owner;
        public Pet(Level level, UUID owner) { super(EntityType.PIG, level); this.owner = owner; }
        public UUID getOwnerUUID() { return owner; }
    }

    /**
     * Every mana and cooldown assertion in this class reads through this per-player MagicData.
     */
    static MagicData magic(ServerPlayer p) { return MagicData.getPlayerMagicData(p); }
    /**
     * Tells the loser of a clash, which gets the spell cooldown, from the winner, which gets none.
     */
    static boolean onCooldown(ServerPlayer p) { return magic(p).getPlayerCooldowns().isOnCooldown(ArcaneMod.SPELL.get()); }
    /**
     * Checks presence only, not duration or amplifier, so any source of the effect makes this
     * true.
     */
    static boolean slowed(LivingEntity e) { return e.m_21124_(MobEffects.f_19597_) != null; }
    /**
     * Matches the owner by identity and returns the first such domain, or null; tests poll it
     * because a domain forms some ticks after its clash ends.
     */
    static Engine.Domain domainOf(Entity owner) { return Engine.domains.stream().filter(d -> d.owner == owner).findFirst().orElse(null); }
    static boolean hurtBy(LivingEntity victim, Entity attacker) {
        // Builds a source of the mod's Engine.DAMAGE type from the overworld's registry, with the
        // given entity as attacker, and offers 3 points; the boolean from m_6469_ is what the
        // frozen-attacker checks assert on.
        return victim.m_6469_(new DamageSource(Host.overworld().m_9598_().m_175515_(Registries.f_268580_).m_246971_(Engine.DAMAGE), attacker), 3);
    }
    /** A configured boss caster with a target, brought down to its trigger health so it casts. */
    static void provoke(Mob mob, LivingEntity target) {
        mob.setTarget(target);
        // The mob's type must already be in Settings.INSTANCE.casters. Health becomes max health
        // times that entry's trigger, so the 2.5/10 pig and 5/20 zombie below mean a trigger of
        // 0.25 for Boss("fire").
        mob.setHealth((float) (mob.m_21233_() * Settings.INSTANCE.casters.get(Compat.id(mob)).trigger));
    }

    @Test
    void twoPlayersClashByManaAndTheLastWithManaTakesOver() {
        ServerPlayer a = Host.freshWorld();
        // Raising max mana to 3000 makes the winner's refund of half its max come to 1500.
        a.m_21051_(AttributeRegistry.MAX_MANA.get()).m_22100_(3000);
        ServerPlayer b = Host.join("Rival", 20, 64, 0, 400);
        assertTrue(Host.cast(a));
        assertTrue(Host.cast(b));
        // Both casters pay for the cast first. With 30 drained per step, the readings of 670 and
        // 70 mean Local held 700 and Rival 100 when the clash began.
        assertTrue(Host.tickUntil(60, () -> !Engine.clashes.isEmpty()));
        // The first drain is charged on the clash's first tick, then one every 20 ticks.
        assertEquals(670, magic(a).getMana());
        assertEquals(70, magic(b).getMana());
        // Checking at 19 ticks and again at 20 pins the drain interval exactly: an off-by-one
        // either way fails one of the two checks.
        Host.tick(19);
        assertEquals(670, magic(a).getMana());
        Host.tick(1);
        assertEquals(640, magic(a).getMana());
        assertEquals(40, magic(b).getMana());

        // Rival runs dry at the fourth drain; Local is left with 700 - 4 * 30 = 580 and gets half its max back.
        assertTrue(Host.tickUntil(60, Engine.clashes::isEmpty));
        assertEquals(580 + 1500, magic(a).getMana());
        assertFalse(onCooldown(a));
        // The loser gets the full configured cooldown in ticks, seconds times 20, while the winner
        // gets none.
        assertEquals(Settings.INSTANCE.cooldownSeconds * 20, magic(b).getPlayerCooldowns().getCooldownRemaining(ArcaneMod.SPELL.get().getSpellId()));
        // The winner's formation entry must show that a takeover has started.
        assertTrue(Engine.formations.stream().anyMatch(c -> c.entity == a && c.takeoverStarted > 0));
        Host.tick(1);
        assertFalse(slowed(a));
        // After the clash the winner's domain forms within 20 ticks and is marked as won; the
        // loser gets no domain and stays slowed.
        assertTrue(Host.tickUntil(20, () -> domainOf(a) != null));
        assertTrue(domainOf(a).wonClash);
        assertNull(domainOf(b));
        assertTrue(slowed(b));
    }

    @Test
    void theStatClashGoesToWhoeverBeatsTheOther() {
        ServerPlayer player = Host.freshWorld();
        // Both mob types are registered as casters so provoke can look up their trigger.
        Settings.INSTANCE.casters.put("minecraft:pig", new Settings.Boss("fire"));
        Settings.INSTANCE.casters.put("minecraft:zombie", new Settings.Boss("fire"));
        try {
            // Local (20/20 health, no armor) beats a pig at 2.5/10.
            Pig pig = Host.spawn(EntityType.PIG, 10, 64, 0);
            provoke(pig, player);
            assertTrue(Host.cast(player));
            assertTrue(Host.tickUntil(60, () -> !Engine.clashes.isEmpty()));
            // A frozen mob is pinned despite its navigation and cannot hurt anyone.
            pig.m_21573_().moveTo(10, 64, 20, 1);
            Vec3 at = pig.m_20182_();
            Host.tick(20);
            assertEquals(at, pig.m_20182_());
            assertFalse(hurtBy(player, pig));
            assertEquals(20, player.m_21223_());
            // The pig loses, so Local keeps its mana and the pig gets a COOLDOWN mark later than
            // the current game time.
            assertTrue(Host.tickUntil(200, Engine.clashes::isEmpty));
            assertEquals(1000, magic(player).getMana());
            assertTrue(pig.getPersistentData().m_128454_(Engine.COOLDOWN) > Host.overworld().m_46467_());
            // One tick after the clash ends the pig moves again, so the freeze lasts only as long
            // as the clash.
            Host.tick(1);
            assertNotEquals(at, pig.m_20182_());
            assertTrue(Host.tickUntil(20, () -> domainOf(player) != null));
            assertTrue(domainOf(player).wonClash);
            // The loser's slowness outlasts the clash's own short slow.
            assertTrue(slowed(pig));

            // A zombie at 5/20 with 2 armor beats Local at 4/20 with none: the mob's boss domain forms.
            ServerPlayer loser = Host.freshWorld();
            loser.setHealth(4);
            var zombie = Host.spawn(EntityType.ZOMBIE, 10, 64, 0);
            provoke(zombie, loser);
            assertTrue(Host.cast(loser));
            assertTrue(Host.tickUntil(60, () -> !Engine.clashes.isEmpty()));
            assertTrue(Host.tickUntil(220, Engine.clashes::isEmpty));
            // Local lost, so it keeps the 700 left after paying, with no refund, and is put on
            // cooldown.
            assertEquals(700, magic(loser).getMana());
            assertTrue(onCooldown(loser));
            assertTrue(Host.tickUntil(20, () -> domainOf(zombie) != null));
            assertTrue(slowed(loser));
            assertTrue(domainOf(zombie).wonClash);
            // A mob's domain takes the fixed Settings.INSTANCE.bossRadius.
            assertEquals(Settings.INSTANCE.bossRadius, domainOf(zombie).radius);
            assertNull(domainOf(loser));
        } finally {
            Settings.INSTANCE.casters.remove("minecraft:pig");
            Settings.INSTANCE.casters.remove("minecraft:zombie");
        }
    }

    @Test
    void aNearbyBossHoldsTheCastAndTakesHalfFromACastThatCannotBeatIt() {
        ServerPlayer player = Host.freshWorld();
        // The Wither is not in the casters map; being spawned 5 blocks away is enough to hold the
        // cast.
        WitherBoss wither = Host.spawn(EntityType.WITHER, 5, 64, 0);
        // Resistance (1000 health + 4 armor + 8 attack) / 5 = 202.4 beats Local's 100 points.
        wither.m_21051_(Attributes.f_22276_).m_22100_(1000);
        wither.setHealth(1000);
        assertTrue(Host.cast(player));
        assertTrue(Host.tickUntil(60, () -> !Engine.clashes.isEmpty()));
        // The game time when the clash is first seen, used to measure how long it lasts.
        long started = Host.overworld().m_46467_();
        assertEquals(List.of(wither), Engine.clashes.get(0).bosses);
        // A frozen boss is pinned despite its velocity and cannot hurt anyone.
        wither.m_20256_(new Vec3(0.5, 0, 0));
        Host.tick(5);
        assertEquals(new Vec3(5, 64, 0), wither.m_20182_());
        assertFalse(hurtBy(player, wither));
        assertTrue(Host.tickUntil(300, Engine.clashes::isEmpty));
        // The boss clash runs exactly bossClashSeconds times 20 ticks from the first tick it was
        // seen.
        assertEquals(Settings.INSTANCE.bossClashSeconds * 20, Host.overworld().m_46467_() - started);
        // Lost to the boss: no refund, no won clash, and evocation's 4 + 1 (tier 1) damage is halved on the Wither.
        assertEquals(700, magic(player).getMana());
        assertTrue(Host.tickUntil(20, () -> domainOf(player) != null));
        assertFalse(domainOf(player).wonClash);
        assertTrue(Host.tickUntil(100, () -> wither.m_21223_() < 1000));
        // Halving the 5 points gives 2.5, so health goes from 1000 to 997.5.
        assertEquals(997.5f, wither.m_21223_());
    }

    @Test
    void alliesNeverClash() {
        ServerPlayer local = Host.freshWorld();
        // The pig type is registered so the pet can be provoked like a boss caster.
        Settings.INSTANCE.casters.put("minecraft:pig", new Settings.Boss("fire"));
        try {
            Team red = new Team("red");
            ServerPlayer mate = Host.join("Mate", 10, 64, 0, 1000);
            local.setTeam(red);
            mate.setTeam(red);
            // The party pair sits 100 blocks from the team pair, and the master and pet 200 blocks
            // away, so only allies are near each other.
            ServerPlayer p1 = Host.join("PartyOne", 100, 64, 0, 1000), p2 = Host.join("PartyTwo", 110, 64, 0, 1000);
            BetterPartyServerApi.createParty(Set.of(p1.m_20148_(), p2.m_20148_()));
            ServerPlayer master = Host.join("Master", 200, 64, 0, 1000);
            Pet pet = new Pet(Host.overworld(), master.m_20148_());
            pet.moveTo(210, 64, 0);
            Host.overworld().addFreshEntity(pet);
            // The pet targets its own master.
            provoke(pet, master);
            for (ServerPlayer p : new ServerPlayer[]{local, mate, p1, p2, master}) assertTrue(Host.cast(p));
            // Each forms its own domain on the lone-cast timeline; a clash would hold them for seconds.
            assertTrue(Host.tickUntil(90, () -> Engine.domains.size() == 6));
            for (LivingEntity e : new LivingEntity[]{local, mate, p1, p2, master, pet}) assertFalse(domainOf(e).wonClash);
        } finally {
            Settings.INSTANCE.casters.remove("minecraft:pig");
        }
    }
}
