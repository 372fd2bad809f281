/*
 * Tests how a domain ends and which cooldown each ending gives: recasting to cancel, a stronger
 * cast inside taking over, expiry, leaving the sphere, changing dimension, dying, logging out and
 * a server stop. The helpers read the remaining spell cooldown in ticks from MagicData, read the
 * game time, grant IMMUNITY and wait for Engine.owned. Cooldowns are also checked against the
 * absolute "arcane_until" time in persistent data.
 */
package net.mivotra.arcane;

import static org.junit.jupiter.api.Assertions.*;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import java.util.List;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Cancel, overwrite and domain end. Default players score 100 points (radius 11, 1440 ticks). */
class DomainLifecycleTest {
    static int cooldownLeft(ServerPlayer p) {
        return MagicData.getPlayerMagicData(p).getPlayerCooldowns().getCooldownRemaining(ArcaneMod.SPELL.get().getSpellId());
    }

    static long now() { return Host.overworld().m_46467_(); }

    static void immune(ServerPlayer p) { p.m_21051_(ArcaneMod.IMMUNITY.get()).m_22100_(1); }

    static Engine.Domain formedBy(ServerPlayer p) {
        // Polls for up to 100 ticks, enough for a lone cast or a clash to resolve into a domain.
        assertTrue(Host.tickUntil(100, () -> Engine.owned(p) != null));
        return Engine.owned(p);
    }

    /** The player casts with a rival 20 blocks away whose mana (10 after paying) runs out at the first drain. */
    static Engine.Domain wonClash(ServerPlayer p) {
        ServerPlayer rival = Host.join("Rival", 20, 64, 0, 310);
        assertTrue(Host.cast(p) && Host.cast(rival));
        Engine.Domain d = formedBy(p);
        assertTrue(d.wonClash);
        return d;
    }

    @Test
    void recastingCancelsWithTheBaseScaledByThePartUsed() {
        ServerPlayer owner = Host.freshWorld();
        assertTrue(Host.cast(owner));
        Engine.Domain d = formedBy(owner);
        // Runs a quarter of the domain's lifetime before the recast.
        Host.tick((int) (d.end - d.started) / 4);
        assertTrue(Host.cast(owner));
        assertTrue(Engine.domains.isEmpty());
        // A quarter of 1800 s.
        assertEquals(9000, cooldownLeft(owner));
        // The same end time is kept as an absolute game time under "arcane_until".
        assertEquals(now() + 9000, owner.getPersistentData().m_128454_("arcane_until"));

        owner = Host.freshWorld();
        d = wonClash(owner);
        Host.tick((int) (d.end - d.started) / 4);
        assertTrue(Host.cast(owner));
        assertTrue(Engine.domains.isEmpty());
        // A quarter of the winner's 900 s.
        assertEquals(4500, cooldownLeft(owner));
    }

    @Test
    void aCastInsideResolvesAfter100TicksAndOnlyMoreThan100PointsStrongerTakesOver() {
        ServerPlayer owner = Host.freshWorld();
        assertTrue(Host.cast(owner));
        Engine.Domain d = formedBy(owner);

        // Exactly 100 points stronger (fire 200 against evocation 100) is not enough.
        ServerPlayer weak = Host.join("Weak", 4, 64, 0, 1000);
        // Fire affinity 200 against the owner's 100 is a gap of exactly 100.
        weak.m_21051_(ArcaneMod.AFFINITIES.get("fire").get()).m_22100_(200);
        assertTrue(Host.cast(weak));
        // Nothing resolves after 99 ticks; on the 100th the failed caster gets the full 36000.
        Host.tick(99);
        assertEquals(0, cooldownLeft(weak));
        Host.tick(1);
        assertEquals(36000, cooldownLeft(weak));
        // 60 ticks: longer than any domain debuff (at most 40), so these come from the failed overwrite.
        assertEquals(60, weak.m_21124_(MobEffects.f_19597_).m_19557_());
        assertEquals(60, weak.m_21124_(MobEffects.f_19613_).m_19557_());
        assertEquals(List.of(d), Engine.domains);
        assertSame(owner, d.owner);
        assertEquals(0, cooldownLeft(owner));

        ServerPlayer usurper = Host.join("Usurper", -4, 64, 0, 1000);
        // An affinity of 201 gives a gap of 101, enough to take over.
        usurper.m_21051_(ArcaneMod.AFFINITIES.get("fire").get()).m_22100_(201);
        assertTrue(Host.cast(usurper));
        Host.tick(99);
        assertSame(owner, d.owner);
        Host.tick(1);
        // The same Domain object remains, now with a new owner and the fire school.
        assertEquals(List.of(d), Engine.domains);
        assertSame(usurper, d.owner);
        assertEquals("fire", d.school.key);
        // The owner's last chat message carries the new domain's name and its colour.
        Component name = owner.chat().get(owner.chat().size() - 1);
        assertEquals("Sanctum of the Endless Pyre", name.getString());
        assertEquals(0xFF5A1F, name.getStyle().getColor());
        // The old owner's domain ends as a cancellation: the normal cooldown.
        assertEquals(36000, cooldownLeft(owner));
        assertEquals(0, cooldownLeft(usurper));
        Host.tick(2);
        // Two ticks later the client views show a fire sphere under the usurper's UUID.
        assertTrue(ClientState.views.stream().anyMatch(v -> v.sphere() && v.owner().equals(usurper.m_20148_()) && v.school().equals("fire")));
    }

    @Test
    void expiryEndsTheDomainWithTheNormalOrTheWinnersCooldown() {
        ServerPlayer winner = Host.freshWorld();
        // The hermit casts 200 blocks away, so it forms a lone domain.
        ServerPlayer hermit = Host.join("Hermit", 200, 64, 0, 1000);
        assertTrue(Host.cast(hermit));
        Engine.Domain won = wonClash(winner), lone = formedBy(hermit);
        assertTrue(Host.tickUntil(1500, () -> !Engine.domains.contains(won)));
        // The won domain is removed on exactly its end tick and gives the winner's 18000-tick
        // cooldown.
        assertEquals(won.end, now());
        assertEquals(18000, cooldownLeft(winner));
        assertTrue(Host.tickUntil(100, () -> Engine.domains.isEmpty()));
        assertEquals(lone.end, now());
        assertEquals(36000, cooldownLeft(hermit));
        assertEquals(now() + 36000, hermit.getPersistentData().m_128454_("arcane_until"));
    }

    @Test
    void leavingTheSphereOrLevelDyingAndLoggingOutEndItEarlyWithTheNormalCooldown() {
        ServerPlayer walker = Host.freshWorld();
        // The players stand 100 blocks apart so their casts never meet.
        ServerPlayer traveller = Host.join("Traveller", 100, 64, 0, 1000), doomed = Host.join("Doomed", 200, 64, 0, 1000),
                quitter = Host.join("Quitter", 300, 64, 0, 1000);
        for (ServerPlayer p : List.of(traveller, doomed, quitter)) assertTrue(Host.cast(p));
        Engine.Domain won = wonClash(walker);
        assertTrue(Host.tickUntil(30, () -> Engine.domains.size() == 4));

        // Even after a won clash, an early end gives the normal cooldown.
        immune(walker);
        // Moving 1 block per tick along -z, the walker stops at z -12, just past the 11-block
        // radius in the class comment.
        walker.m_20256_(new Vec3(0, 0, -1));
        assertTrue(Host.tickUntil(20, () -> !Engine.domains.contains(won)));
        assertEquals(-12, walker.m_20182_().f_82481_, 1e-9);
        assertEquals(36000, cooldownLeft(walker));

        immune(traveller);
        assertTrue(traveller.changeDimension(Host.server().getLevel(MinecraftServer.NETHER)));
        // 1000 points of domain damage with no attacker kills the player.
        assertTrue(doomed.m_6469_(new DamageSource(Host.overworld().m_9598_().m_175515_(Registries.f_268580_).m_246971_(Engine.DAMAGE), null), 1000));
        Host.server().m_6846_().remove(quitter);
        // Logging out ends that domain and sets its cooldown at once; the other two domains are
        // removed on the next tick.
        assertEquals(36000, cooldownLeft(quitter));
        assertEquals(2, Engine.domains.size());
        Host.tick(1);
        assertTrue(Engine.domains.isEmpty());
        assertEquals(36000, cooldownLeft(traveller));
        assertEquals(36000, cooldownLeft(doomed));
    }

    @Test
    void aServerStopGivesEveryPendingCasterTheNormalCooldownAndLeavesNoState() {
        ServerPlayer owner = Host.freshWorld();
        assertTrue(Host.cast(owner));
        formedBy(owner);
        // Forming casts alone far away, A and B cast 10 blocks apart so they clash, and Starting
        // casts last, leaving one entry at each stage.
        ServerPlayer forming = Host.join("Forming", 300, 64, 0, 1000), a = Host.join("A", 100, 64, 0, 1000),
                b = Host.join("B", 110, 64, 0, 1000), starting = Host.join("Starting", 400, 64, 0, 1000);
        assertTrue(Host.cast(forming));
        Host.tick(10);
        assertTrue(Host.cast(a) && Host.cast(b));
        Host.tick(45);
        assertTrue(Host.cast(starting));
        assertEquals(1, Engine.casts.size());
        assertEquals(1, Engine.formations.size());
        assertEquals(1, Engine.clashes.size());
        assertEquals(1, Engine.domains.size());
        assertFalse(Engine.slowUntil.isEmpty() || Engine.buffed.isEmpty());

        // The second Host.freshWorld ends the running server.
        Host.freshWorld();
        // The old player objects are read directly; each pending caster got the normal 36000
        // ticks.
        for (ServerPlayer p : List.of(owner, forming, a, b, starting)) assertEquals(36000, cooldownLeft(p), p.getScoreboardName());
        for (List<?> state : List.of(Engine.casts, Engine.formations, Engine.clashes, Engine.domains)) assertTrue(state.isEmpty());
        assertTrue(Engine.frozen.isEmpty() && Engine.frozenPositions.isEmpty() && Engine.slowUntil.isEmpty() && Engine.buffed.isEmpty());
    }
}
