/*
 * Tests the client-side view state. ClientState.accept takes each list of Network.View entries and
 * records when it arrived. A sphere missing from the next list becomes a collapse, and clash
 * strength blends toward its new value. weatherBlocked answers from the current views. Each test
 * calls resetVisuals first because the state is static.
 */
package net.mivotra.arcane;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class ClientStateTest {
    static Network.View sphere = new Network.View(new Vec3(0, 64, 0), 10, 1, true, false, "fire");
    static Network.View clash(double strength) {
        return new Network.View(new Vec3(5, 64, 0), 10, 1, false, false, "fire", "clash", 0, new java.util.UUID(0, 1), List.of(), List.of(), strength, List.of());
    }

    @Test
    void aVanishedSphereCollapsesAndPressureBlendsOver350Milliseconds() {
        ClientState.resetVisuals();
        ClientState.accept(List.of(sphere, clash(1)));
        // The new sphere differs from the old one in one field, so the old sphere no longer
        // matches and is recorded as a collapse.
        ClientState.accept(List.of(new Network.View(new Vec3(0, 64, 0), 11, 1, true, false, "fire"), clash(3)));
        assertEquals(List.of(sphere), ClientState.collapses.stream().map(ClientState.Collapse::view).toList());
        long at = ClientState.received;
        // Strength moves from 1 to 3 over 350 ms: at 175 ms it is 1 + 2 × 175/350 = 2, and at 350
        // ms it is 3.
        assertEquals(2, ClientState.visual(clash(3), at + 175).strength(), 1e-9);
        assertEquals(3, ClientState.visual(clash(3), at + 350).strength(), 1e-9);
        assertEquals(1, ClientState.visual(clash(3), at).strength(), 1e-9);
        assertTrue(ClientState.weatherBlocked(new Vec3(0, 70, 0), new Vec3(0, 70, 0)));
        // The segment at y 64 passes through the sphere, while the one at y 90 passes above it.
        assertTrue(ClientState.weatherBlocked(new Vec3(20, 64, 0), new Vec3(-20, 64, 0)));
        assertFalse(ClientState.weatherBlocked(new Vec3(20, 90, 0), new Vec3(-20, 90, 0)));
    }

    @Test
    void staleViewsAreIgnored() {
        ClientState.resetVisuals();
        ClientState.accept(List.of(sphere));
        // Shifting the receive time back 2500 ms makes the views stale, so they block no weather,
        // and the next empty list makes no collapse.
        ClientState.received -= 2500;
        assertFalse(ClientState.weatherBlocked(new Vec3(0, 70, 0), new Vec3(0, 70, 0)));
        ClientState.accept(List.of());
        assertTrue(ClientState.collapses.isEmpty());
    }
}
