/*
 * Checks that teleports crossing a domain's boundary are refused in either direction, while moves
 * that stay on one side go through. Mobs are tested with m_20984_ and players with
 * PlayerTeleportHandler.teleport, including a target inside the Nether domain. A value of 1 on the
 * IMMUNITY attribute then lets both kinds pass.
 */
package net.mivotra.arcane;

import static org.junit.jupiter.api.Assertions.*;

import com.victorio.createkineticwaypoints.content.travel.PlayerTeleportHandler;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class TeleportTest {
    @Test
    void teleportsLeavingOrEnteringADomainAreRefused() {
        ServerPlayer owner = Host.freshWorld();
        ServerPlayer netherOwner = Host.join("Nether", 0, 64, 0, 1000);
        ServerLevel nether = Host.server().getLevel(MinecraftServer.NETHER);
        netherOwner.changeDimension(nether);
        assertTrue(Host.cast(owner) && Host.cast(netherOwner));
        assertTrue(Host.tickUntil(100, () -> Engine.domains.size() == 2));

        Zombie inside = Host.spawn(EntityType.ZOMBIE, 3, 64, 0), outside = Host.spawn(EntityType.ZOMBIE, 40, 64, 0);
        // Leaving the domain is refused and the zombie stays where it was, entering is refused as
        // well, and an outside-to-outside move succeeds.
        assertFalse(inside.m_20984_(50, 64, 0, true));
        assertEquals(new Vec3(3, 64, 0), inside.m_20182_());
        assertFalse(outside.m_20984_(2, 64, 0, true));
        assertTrue(outside.m_20984_(45, 64, 5, true));
        assertEquals(new Vec3(45, 64, 5), outside.m_20182_());

        ServerPlayer traveller = Host.join("Traveller", 60, 64, 0, 100);
        // This target lies inside the Nether domain, so the traveller stays in the overworld at
        // its old spot. Next, the owner cannot leave its own domain, while a Nether target outside
        // that domain succeeds.
        PlayerTeleportHandler.teleport(traveller, nether, new Vec3(2, 64, 0), 0, Vec3.f_82478_);
        assertSame(Host.overworld(), traveller.m_9236_());
        assertEquals(new Vec3(60, 64, 0), traveller.m_20182_());
        PlayerTeleportHandler.teleport(owner, Host.overworld(), new Vec3(80, 64, 0), 0, Vec3.f_82478_);
        assertEquals(new Vec3(0, 64, 0), owner.m_20182_());
        PlayerTeleportHandler.teleport(traveller, nether, new Vec3(60, 64, 0), 0, Vec3.f_82478_);
        assertSame(nether, traveller.m_9236_());

        // With IMMUNITY at 1, the moves refused above now succeed.
        inside.m_21051_(ArcaneMod.IMMUNITY.get()).m_22100_(1);
        assertTrue(inside.m_20984_(50, 64, 0, true));
        owner.m_21051_(ArcaneMod.IMMUNITY.get()).m_22100_(1);
        PlayerTeleportHandler.teleport(owner, Host.overworld(), new Vec3(80, 64, 0), 0, Vec3.f_82478_);
        assertEquals(new Vec3(80, 64, 0), owner.m_20182_());
    }
}
