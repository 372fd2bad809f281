/*
 * Tests bosses as domain casters. A boss configured in Settings.casters casts once when its health
 * falls to its trigger fraction, provided it has a target. The Dead King's built-in entry casts
 * once in its first phase and again when enraged, with the new cast replacing its first domain.
 * Each cast is announced once in a nearby player's chat, followed by the domain's name in its
 * configured colour.
 */
package net.mivotra.arcane;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import io.redspace.ironsspellbooks.entity.mobs.dead_king_boss.DeadKingBoss;
import io.redspace.ironsspellbooks.registries.EntityRegistry;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import org.junit.jupiter.api.Test;

class BossCasterTest {
    static Engine.Domain domainOf(LivingEntity owner) { return Engine.domains.stream().filter(d -> d.owner == owner).findFirst().orElse(null); }
    /**
     * Counts cast announcements, the chat lines reading exactly "Arcane Manifestation".
     */
    static long announced(ServerPlayer p) { return p.chat().stream().filter(c -> c.getString().equals("Arcane Manifestation")).count(); }

    @Test
    void aConfiguredBossCastsItsDomainOnceWhenItsHealthFallsToItsTrigger() {
        ServerPlayer player = Host.freshWorld();
        // The wither entry uses the fire school with a custom name, colour, 250 points and a
        // trigger at half health, and finally removes it so later tests do not see it.
        Settings.Boss pyre = new Settings.Boss("fire");
        pyre.name = "Pyre of the Withered";
        pyre.color = 0x123456;
        pyre.points = 250;
        pyre.trigger = .5;
        Settings.INSTANCE.casters.put("minecraft:wither", pyre);
        try {
            WitherBoss wither = Host.spawn(EntityType.WITHER, 0, 64, 40);
            // The wither's maximum health is 300, so 150 is exactly the 0.5 trigger and 151 is
            // just above it.
            wither.setHealth(150);
            Host.tick(5);
            assertFalse(Engine.pending(wither), "no target, no cast");
            wither.setTarget(player);
            wither.setHealth(151);
            Host.tick(5);
            assertFalse(Engine.pending(wither), "above its trigger");
            wither.setHealth(150);
            Host.tick(1);
            // Once both the target and the trigger hold, the cast is pending after a single tick.
            assertTrue(Engine.pending(wither));
            assertTrue(Host.tickUntil(80, () -> domainOf(wither) != null));
            Engine.Domain d = domainOf(wither);
            assertEquals("fire", d.school.key);
            // A boss domain uses the shared bossRadius, not its own, and its length comes from
            // Rules.durationTicks of the configured points.
            assertEquals(Settings.INSTANCE.bossRadius, d.radius);
            assertEquals(250, d.rawPoints);
            assertEquals(Rules.durationTicks(250), d.end - d.started);
            // The last chat line is the configured name in the configured colour.
            var name = player.chat().get(player.chat().size() - 1);
            assertEquals("Pyre of the Withered", name.getString());
            assertEquals(0x123456, name.getStyle().getColor());

            // Falling further never casts again.
            wither.setHealth(20);
            Host.tick(20);
            assertFalse(Engine.pending(wither));
            // At 20 health the wither stays on its one domain and one announcement.
            assertEquals(List.of(d), Engine.domains);
            assertEquals(1, announced(player));
        } finally {
            Settings.INSTANCE.casters.remove("minecraft:wither");
        }
    }

    @Test
    void theDeadKingCastsInItsFirstPhaseAndAgainWhenEnraged() {
        ServerPlayer player = Host.freshWorld();
        DeadKingBoss king = Host.spawn(EntityRegistry.DEAD_KING.get(), 0, 64, 40);
        king.setTarget(player);
        Settings.Boss configured = Settings.INSTANCE.casters.get("irons_spellbooks:dead_king");
        // First phase: triggers at 62.5% of max health (a quarter of the upper half).
        king.setHealth(0.63f * 400);
        Host.tick(5);
        assertFalse(Engine.pending(king));
        king.setHealth(0.625f * 400);
        Host.tick(1);
        assertTrue(Engine.pending(king));
        assertTrue(Host.tickUntil(80, () -> domainOf(king) != null));
        Engine.Domain first = domainOf(king);
        assertEquals("cursed", first.school.key);
        assertEquals(Settings.INSTANCE.bossRadius, first.radius);
        assertEquals(configured.points, first.rawPoints);
        assertEquals(configured.name, first.name);
        king.setHealth(0.55f * 400);
        Host.tick(5);
        // After the first cast, falling to 220 within the first phase casts nothing more.
        assertFalse(Engine.pending(king), "the first phase casts once");

        // Final phase (below half): enraged at 12.5% of max health (a quarter of the lower half).
        king.setHealth(0.13f * 400);
        Host.tick(5);
        assertFalse(Engine.pending(king));
        assertEquals(List.of(first), Engine.domains);
        king.setHealth(0.125f * 400);
        Host.tick(1);
        assertTrue(Engine.pending(king));
        // The first domain is removed as soon as the second cast is pending, so the boss never
        // holds two domains.
        assertFalse(Engine.domains.contains(first));
        assertTrue(Host.tickUntil(80, () -> domainOf(king) != null));
        assertEquals("cursed", domainOf(king).school.key);
        assertEquals(1, Engine.domains.size());
        // The second cast is announced again, which makes two announcements in total.
        assertEquals(2, announced(player));
    }
}
