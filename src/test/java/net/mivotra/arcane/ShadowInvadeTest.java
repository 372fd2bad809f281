/*
 * Tests the shadow invade spell: a player channels it from just outside another player's domain
 * shell, which opens a shadow hole in that domain. invaderAtTheShell must run first in each test,
 * because it sets the static domain that shadowHole reads. The checks cover who may cross, the
 * mana drained while channelling, the client's view of the hole, and what ends the channel.
 */
package net.mivotra.arcane;

import static org.junit.jupiter.api.Assertions.*;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.network.SyncManaPacket;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class ShadowInvadeTest {
    static Engine.Domain domain;

    /** The local player's domain forms at the origin (radius 11); the invader stands at its shell, looking in. */
    static ServerPlayer invaderAtTheShell() {
        ServerPlayer owner = Host.freshWorld();
        assertTrue(Host.cast(owner));
        assertTrue(Host.tickUntil(100, () -> !Engine.domains.isEmpty()));
        domain = Engine.domains.get(0);
        // The .3 margin keeps the invader outside the shell yet within reach. The second test
        // moves it to radius plus 3 to go out of reach.
        ServerPlayer invader = Host.join("Invader", domain.radius + .3, 64, 0, 100);
        invader.setRot(90, 0);
        return invader;
    }

    static boolean channel(ServerPlayer player) { return ArcaneMod.SHADOW_INVADE.get().attemptInitiateCast(player.m_9236_(), 1, player, CastSource.SPELLBOOK); }
    static boolean shadowHole() { return domain.holes.stream().anyMatch(Engine.Hole::shadow); }

    @Test
    void channellingOpensAPassageOnlyCreaturesCross() {
        ServerPlayer invader = invaderAtTheShell();
        Pig outside = Host.spawn(EntityType.PIG, 14, 64, .5), inside = Host.spawn(EntityType.PIG, 8, 64, -.5);
        assertTrue(channel(invader));
        Host.tick(2);
        assertTrue(shadowHole());
        assertTrue(ClientState.views.stream().anyMatch(v -> v.sphere() && v.holes().stream().anyMatch(Network.Aperture::shadow)));
        // Starting from 100, 2 ticks of channelling leave 98, and 40 more leave 58: one point per
        // tick.
        assertEquals(98, MagicData.getPlayerMagicData(invader).getMana());

        // Each pig walks toward the far side. Only the outside one gets across, and the arrow
        // fired inward through the hole must end with m_213877_ true.
        outside.m_21573_().moveTo(7, 64, .5, 1);
        inside.m_21573_().moveTo(15, 64, -.5, 1);
        Arrow arrow = Host.spawn(EntityType.ARROW, 14, 65.6, 0);
        arrow.m_20256_(new Vec3(-1, 0, 0));
        Host.tick(40);
        assertTrue(domain.contains(outside.m_20182_()));
        assertFalse(domain.contains(inside.m_20182_()));
        assertTrue(arrow.m_213877_());
        assertEquals(58, MagicData.getPlayerMagicData(invader).getMana());
        // Mana is resent to the channeller repeatedly, at least 8 times over the 40 ticks.
        assertTrue(invader.f_8906_.sent(SyncManaPacket.class).size() >= 8);

        // Cancelling closes the hole, after which the inside pig still cannot leave.
        Utils.serverSideCancelCast(invader);
        assertFalse(shadowHole());
        assertFalse(MagicData.getPlayerMagicData(invader).isCasting());
        inside.m_21573_().moveTo(5, 64, 0, 1);
        Host.tick(30);
        assertFalse(domain.contains(inside.m_20182_()));
    }

    @Test
    void noBarrierInReachOrAWallInBetweenRefusesTheCast() {
        ServerPlayer invader = invaderAtTheShell();
        // Three blocks out is beyond reach. Back at the shell, a stone block at y 65 toward the
        // shell also refuses the cast, leaving no casting state.
        invader.teleportTo(domain.radius + 3, 64, 0);
        assertFalse(channel(invader));
        invader.teleportTo(domain.radius + .3, 64, 0);
        Host.overworld().setBlock(new BlockPos((int) Math.floor(domain.radius), 65, 0), Blocks.STONE);
        assertFalse(channel(invader));
        assertFalse(MagicData.getPlayerMagicData(invader).isCasting());
    }

    @Test
    void movingAwayRunningOutOfManaOrTheDomainEndingCloseIt() {
        ServerPlayer invader = invaderAtTheShell();
        assertTrue(channel(invader));
        Host.tick(3);
        // Three causes must each end both the hole and the cast: moving 4 past the shell, 5 mana
        // running out to 0 within 10 ticks, and the owner casting again, which also empties
        // ShadowPassages.sessions.
        invader.teleportTo(domain.radius + 4, 64, 0);
        Host.tick(2);
        assertFalse(shadowHole());
        assertFalse(MagicData.getPlayerMagicData(invader).isCasting());

        invader.teleportTo(domain.radius + .3, 64, 0);
        MagicData.getPlayerMagicData(invader).setMana(5);
        assertTrue(channel(invader));
        Host.tick(10);
        assertFalse(shadowHole());
        assertFalse(MagicData.getPlayerMagicData(invader).isCasting());
        assertEquals(0, MagicData.getPlayerMagicData(invader).getMana());

        MagicData.getPlayerMagicData(invader).setMana(50);
        assertTrue(channel(invader));
        Host.tick(3);
        assertTrue(shadowHole());
        Host.tick(100);
        assertTrue(Host.cast(domain.owner instanceof ServerPlayer p ? p : null));
        Host.tick(2);
        assertFalse(MagicData.getPlayerMagicData(invader).isCasting());
        assertTrue(ShadowPassages.sessions.isEmpty());
    }
}
