/*
 * Runs the client with Photon loaded and checks the particle emitters the mod starts for domains.
 * The tick helper records the particles already alive, advances one tick, and then requires one
 * running emitter per view, link and collapse at matching positions, with only even ticks adding
 * new particles to the emitters of views not in a clash. The tests follow one cast through its
 * phases into its collapse, then check that a dimension change stops every emitter and clears the
 * client's views, links and collapses.
 */
package net.mivotra.arcane;

import static org.junit.jupiter.api.Assertions.*;

import com.lowdragmc.photon.client.gameobject.emitter.particle.ParticleEmitter;
import com.lowdragmc.photon.client.gameobject.particle.TileParticle;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Photon emitters, with Photon loaded. */
class PhotonTest {
    /**
     * Photon must be passed to the first start, since Host.start returns early once the client
     * exists.
     */
    @BeforeAll static void start() { Host.start("photon"); }

    /**
     * An identity set, so particles equal by value still count separately; JUnit makes a new
     * instance per test, so it starts empty for each.
     */
    final Set<TileParticle> seen = Collections.newSetFromMap(new IdentityHashMap<>());

    /** One tick; then one running emitter per view, link and collapse, each (but a clash's) fed new particles on even ticks only. */
    List<ParticleEmitter> tick() {
        // Recording before the tick lets the later filter treat only particles born during this
        // tick as new.
        ParticleEmitter.running().forEach(e -> seen.addAll(e.getParticles()));
        Host.tick(1);
        // Emitters are expected at each view's centre, each link's first end and each collapse's
        // view centre, as float vectors to match getPosition.
        List<Vector3f> expected = Stream.of(ClientState.views.stream().map(Network.View::center), ClientState.links.stream().map(Network.Link::a),
                ClientState.collapses.stream().map(c -> c.view().center())).flatMap(s -> s).map(v -> new Vector3f((float) v.f_82479_, (float) v.f_82480_, (float) v.f_82481_)).toList();
        List<ParticleEmitter> running = ParticleEmitter.running();
        assertEquals(expected.size(), running.size());
        assertEquals(Set.copyOf(expected), running.stream().map(ParticleEmitter::getPosition).collect(Collectors.toSet()));
        // seen::add is true only for particles not recorded before, so an emitter counts as fed
        // only if it gained a new one.
        long fed = running.stream().filter(e -> e.getParticles().stream().filter(seen::add).count() > 0).count();
        long idle = ClientState.views.stream().filter(v -> v.phase().equals("clash")).count();
        // On odd game times nothing is fed; on even times every emitter is, except those of clash
        // views.
        assertEquals(Host.mc.f_91073_.m_46467_() % 2 == 0 ? running.size() - idle : 0, fed);
        return running;
    }

    @Test
    void aCastGetsAnEmitterPerPhaseAndItsCollapseOne() {
        ServerPlayer local = Host.freshWorld();
        for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) Host.overworld().setBlock(new BlockPos(x, 63, z), Blocks.STONE); // ground for the ring
        assertTrue(Host.cast(local));
        Map<String, ParticleEmitter> byPhase = new HashMap<>();
        // At most 90 ticks, stopping once the casting, formation and domain phases have each been
        // seen.
        for (int i = 0; i < 90 && byPhase.size() < 3; i++) {
            List<ParticleEmitter> running = tick();
            if (running.isEmpty()) continue;
            // computeIfAbsent stores the first emitter seen for a phase; assertSame then requires
            // later ticks in that phase to keep the same one.
            assertSame(byPhase.computeIfAbsent(ClientState.views.get(0).phase(), p -> running.get(0)), running.get(0), "kept while its view stays");
        }
        assertEquals(Set.of("casting", "formation", "domain"), byPhase.keySet());
        tick();
        assertTrue(Host.cast(local)); // ends the domain
        for (int i = 0; i < 4; i++) tick();
        assertEquals(1, ClientState.collapses.size());
        // Three distinct emitters, one per phase, none still running after the collapse.
        assertTrue(byPhase.values().stream().distinct().count() == 3 && byPhase.values().stream().noneMatch(ParticleEmitter::isRunning));
    }

    @Test
    void clashLinksGetEmittersAndALevelChangeStopsThemAll() {
        ServerPlayer local = Host.freshWorld();
        ServerPlayer ann = Host.join("Ann", 20, 64, 0, 1000), bob = Host.join("Bob", 30, 64, 0, 700);
        assertTrue(Host.cast(ann) && Host.cast(bob));
        assertTrue(Host.tickUntil(40, () -> !ClientState.links.isEmpty()));
        for (int i = 0; i < 3; i++) { tick(); assertFalse(ClientState.links.isEmpty()); }
        if (Host.overworld().m_46467_() % 2 == 1) tick(); // the next tick brings no snapshot
        List<ParticleEmitter> before = ParticleEmitter.running();
        // Only the local player changes dimension, yet every emitter stops, including those
        // captured before.
        assertTrue(local.changeDimension(Host.server().getLevel(MinecraftServer.NETHER)));
        Host.tick(1);
        assertTrue(ParticleEmitter.running().isEmpty() && before.stream().noneMatch(ParticleEmitter::isRunning));
        assertTrue(ClientState.views.isEmpty() && ClientState.links.isEmpty() && ClientState.collapses.isEmpty());
    }
}
