/*
 * Checks the server-to-client flow: Snapshot packets carrying domain views, the HUD data
 * ClientState holds, and what a client frame draws from it. Each test starts from Host.freshWorld
 * and reads either what a player's f_8906_ recorded as sent or what ClientState received.
 */
package net.mivotra.arcane;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import org.junit.jupiter.api.Test;

class SyncTest {
    /**
     * Renders a frame first so lastHud reflects the current ClientState.hud, then keeps only the
     * drawn strings.
     */
    static List<String> hudTexts() { Host.mc.renderFrame(0); return Host.mc.lastHud.texts().stream().map(GuiGraphics.Text::text).toList(); }

    @Test
    void everyOtherTickEachPlayerGetsItsOwnLevel() {
        ServerPlayer local = Host.freshWorld();
        ServerPlayer traveller = Host.join("Traveller", 500, 64, 0, 1000);
        traveller.changeDimension(Host.server().getLevel(MinecraftServer.NETHER));
        assertTrue(Host.cast(local) && Host.cast(traveller));
        assertTrue(Host.tickUntil(100, () -> Engine.domains.size() == 2));
        int before = local.f_8906_.sent(Network.Snapshot.class).size();
        Host.tick(10);
        List<Network.Snapshot> snapshots = local.f_8906_.sent(Network.Snapshot.class);
        // Ten ticks bring five snapshots, one every second tick.
        assertEquals(before + 5, snapshots.size());
        for (ServerPlayer p : List.of(local, traveller)) {
            // Indexes both players' lists by the local count, so both must have received equally
            // many. Each latest snapshot holds only the receiver's own domain.
            List<Network.View> views = p.f_8906_.sent(Network.Snapshot.class).get(snapshots.size() - 1).views();
            assertEquals(1, views.size());
            assertEquals(p.m_20148_(), views.get(0).owner());
        }
        assertEquals(snapshots.get(snapshots.size() - 1).views(), ClientState.views);

        // Casting again ends the local domain. Within 2 ticks the client drops its views and
        // records one collapse for that owner.
        assertTrue(Host.cast(local));
        Host.tick(2);
        assertTrue(ClientState.views.isEmpty());
        assertEquals(1, ClientState.collapses.size());
        assertEquals(local.m_20148_(), ClientState.collapses.get(0).view().owner());
    }

    @Test
    void aNearbyPlayerSeesAndDrawsTheManaClash() {
        ServerPlayer local = Host.freshWorld();
        ServerPlayer a = Host.join("Ann", 20, 64, 0, 1000), b = Host.join("Bob", 30, 64, 0, 700), c = Host.join("Cid", 25, 64, 10, 320);
        for (ServerPlayer p : List.of(a, b, c)) assertTrue(Host.cast(p));
        assertTrue(Host.tickUntil(100, () -> ClientState.hud.phase().equals("Mana Clash") && ClientState.hud.rows().stream().anyMatch(r -> r.defeated())));
        Network.Hud hud = ClientState.hud;
        assertEquals(List.of("Ann", "Bob", "Cid"), hud.rows().stream().map(Network.HudRow::name).toList());
        assertTrue(hud.rows().get(0).detail().startsWith("Mana ") && hud.rows().get(0).detail().endsWith(" / 1000"));
        // The 1000-mana player leads and the 320-mana one is defeated.
        assertEquals(List.of("Leading", "", "Defeated"), hud.rows().stream().map(Network.HudRow::status).toList());
        List<String> drawn = hudTexts();
        assertEquals("Mana Clash", drawn.get(0));
        assertTrue(drawn.containsAll(List.of("Ann", "Bob", "Cid")));
        assertEquals(6, Host.mc.lastHud.fills().size());

        // At 300 blocks away the clash no longer reaches the local player, so the HUD becomes
        // EMPTY and nothing is drawn.
        local.teleportTo(300, 64, 0);
        Host.tick(2);
        assertEquals(Network.Hud.EMPTY, ClientState.hud);
        assertTrue(hudTexts().isEmpty());
    }

    @Test
    void mobsGiveAStatClashAndBossesABossResistancePhase() {
        ServerPlayer local = Host.freshWorld();
        // The pig counts as a fire caster only inside this block; the finally removes it because
        // Settings.INSTANCE is shared with later tests.
        Settings.INSTANCE.casters.put("minecraft:pig", new Settings.Boss("fire"));
        try {
            Pig pig = Host.spawn(EntityType.PIG, 10, 64, 0);
            pig.setTarget(local);
            pig.setHealth(2);
            assertTrue(Host.cast(local));
            assertTrue(Host.tickUntil(60, () -> ClientState.hud.phase().equals("Stat Clash")));
            assertTrue(ClientState.hud.seconds() > 0);
            assertTrue(hudTexts().get(0).matches("Stat Clash \\d+s"));
        } finally { Settings.INSTANCE.casters.remove("minecraft:pig"); }

        Host.freshWorld();
        Host.spawn(EntityType.WITHER, 5, 64, 0);
        assertTrue(Host.cast(Host.mc.player));
        // A wither 5 blocks away gives the Boss Resistance phase, with the wither on the second
        // row.
        assertTrue(Host.tickUntil(60, () -> ClientState.hud.phase().equals("Boss Resistance")));
        assertEquals("Wither", ClientState.hud.rows().get(1).name());
    }
}
