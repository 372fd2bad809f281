/*
 * Integration tests of one evocation domain's barrier, covering movement, projectiles, holes,
 * bosses, damage and dimension travel. Mobs walking across the shell stay on their own side, and
 * arrows that cross it are removed. A mob with the immunity attribute passes and opens a hole that
 * others can use until it repairs, and a foreign boss breaks the domain. Damage across the shell
 * is cancelled both ways, as is dimension travel from inside unless the entity is immune.
 */
package net.mivotra.arcane;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Each test forms an evocation domain of radius 13 around the player at (0, 64, 0). */
class BarrierTest {
    static Engine.Domain domain() { return DomainEffectsTest.domain(Host.freshWorld(), "evocation"); }

    /** The mob walks in a straight line along x toward the domain's axis (or away from it). */
    static <T extends Mob> T walker(EntityType<T> type, double x, double y, double goal) {
        T mob = Host.spawn(type, x, y, 0);
        // moveTo drives the mob along the x axis toward goal at speed 2, with y and z kept as
        // spawned.
        mob.m_21573_().moveTo(goal, y, 0, 2);
        return mob;
    }

    static DamageSource by(Entity attacker) {
        // Every source uses the mod's own damage type, so the attacker is the only thing that
        // differs between the cases below.
        return new DamageSource(Host.overworld().m_9598_().m_175515_(Registries.f_268580_).m_246971_(Engine.DAMAGE), attacker);
    }

    @Test
    void mobsWalkingAcrossTheShellArePutBack() {
        Engine.Domain d = domain();
        // The inside zombie starts at x = 5 and heads out to 30, while the outside one starts at
        // 20 and heads for the centre.
        Zombie in = walker(EntityType.ZOMBIE, 5, 64, 30), out = walker(EntityType.ZOMBIE, 20, 64, 0);
        Host.tick(60);
        assertTrue(d.contains(in.m_20182_()));
        assertFalse(d.contains(out.m_20182_()));
        // The outside zombie ends pressed against the shell, within 0.6 of the radius of 13.
        assertEquals(13, out.m_20182_().m_82554_(d.center), 0.6);
    }

    @Test
    void arrowsCrossingTheShellAreRemoved() {
        Engine.Domain d = domain();
        // The second is shot right at the shell: its first step already crosses it.
        for (double x : new double[] {30, 14}) {
            Arrow arrow = Host.spawn(EntityType.ARROW, x, 65, 0);
            arrow.m_20256_(new Vec3(-3, 0, 0));
            assertTrue(Host.tickUntil(20, arrow::m_213877_));
            // Each arrow is removed while still outside, so no part of its flight lands inside.
            assertFalse(d.contains(arrow.m_20182_()));
        }
    }

    @Test
    void anImmuneMobPassesAndLeavesAHoleOthersFollowThroughUntilItRepairs() {
        Engine.Domain d = domain();
        Zombie immune = walker(EntityType.ZOMBIE, 20, 64, 0);
        // An immunity attribute value of 1 is what lets this zombie pass the shell.
        immune.m_21051_(ArcaneMod.IMMUNITY.get()).m_22100_(1);
        // The hole is centred half the immune zombie's height up; the follower aims at its middle.
        Zombie follower = walker(EntityType.ZOMBIE, 22, 64.975, 0);
        assertTrue(Host.tickUntil(40, () -> d.contains(immune.m_20182_())));
        assertEquals(1, d.holes.size());
        Engine.Hole hole = d.holes.get(0);
        // The hole lasts exactly repairTicks for the domain's scaling as a non-boss hole.
        assertEquals(BarrierGeometry.repairTicks(d.scaling, false), hole.end() - hole.started());
        assertTrue(Host.tickUntil(20, () -> d.contains(follower.m_20182_())));

        assertTrue(Host.tickUntil(200, d.holes::isEmpty));
        // The hole disappears on exactly its end tick, and a zombie arriving after that along the
        // same line is kept out.
        assertEquals(hole.end(), Host.overworld().m_46467_());
        Zombie late = walker(EntityType.ZOMBIE, 20, 64.975, 0);
        Host.tick(40);
        assertFalse(d.contains(late.m_20182_()));
    }

    @Test
    void aForeignBossWalkingInShattersTheDomain() {
        Engine.Domain d = domain();
        Mob wither = walker(EntityType.WITHER, 20, 64, 0);
        // A wither walking in empties the domain list within 40 ticks, marks the domain broken,
        // and ends up inside the old sphere.
        assertTrue(Host.tickUntil(40, Engine.domains::isEmpty));
        assertTrue(d.broken);
        assertTrue(d.contains(wither.m_20182_()));
    }

    @Test
    void attacksAcrossTheShellAreCancelled() {
        Engine.Domain d = domain();
        ServerPlayer owner = (ServerPlayer) d.owner;
        Zombie outside = Host.spawn(EntityType.ZOMBIE, 20, 64, 0), inside = Host.spawn(EntityType.ZOMBIE, 5, 64, 0);
        // A hit from the outside zombie on the owner and from the owner on that zombie both return
        // false, and both keep 20 health.
        assertFalse(owner.m_6469_(by(outside), 2));
        assertFalse(outside.m_6469_(by(owner), 2));
        assertEquals(20, owner.m_21223_());
        assertEquals(20, outside.m_21223_());
        // The inside zombie's hit of 2 lands, taking the owner from 20 to 18, so only hits that
        // cross the shell are cancelled.
        assertTrue(owner.m_6469_(by(inside), 2));
        assertEquals(18, owner.m_21223_());
    }

    @Test
    void travelToAnotherDimensionFromInsideIsCancelled() {
        domain();
        var nether = Host.server().getLevel(MinecraftServer.NETHER);
        Zombie inside = Host.spawn(EntityType.ZOMBIE, 5, 64, 0), outside = Host.spawn(EntityType.ZOMBIE, 20, 64, 0),
                immune = Host.spawn(EntityType.ZOMBIE, -5, 64, 0);
        immune.m_21051_(ArcaneMod.IMMUNITY.get()).m_22100_(1);
        // The refused change returns false and leaves the zombie in the overworld's entity list,
        // while the outside and immune zombies both change to the nether.
        assertFalse(inside.changeDimension(nether));
        assertSame(Host.overworld(), inside.m_9236_());
        assertTrue(Host.overworld().getEntities().contains(inside));
        assertTrue(outside.changeDimension(nether));
        assertTrue(immune.changeDimension(nether));
        assertSame(nether, immune.m_9236_());
    }
}
