/*
 * Round-trips the two network messages through a byte buffer and checks the wire format's limits.
 * Snapshot and Hud share one buffer, so zero readable bytes at the end shows each decode consumed
 * exactly what its encode wrote. An over-long school, phase or HUD title fails on encode, too many
 * apertures or a negative count fails on decode, and over-long HUD row text is cut to 256
 * characters.
 */
package net.mivotra.arcane;

import static org.junit.jupiter.api.Assertions.*;

import io.netty.buffer.Unpooled;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class NetworkTest {
    static FriendlyByteBuf buffer() { return new FriendlyByteBuf(Unpooled.buffer()); }
    /**
     * A fully populated view whose aperture count the caller picks, so one builder serves both
     * round trips and the over-limit case.
     */
    static Network.View view(String school, String phase, int holes) {
        Network.Aperture hole = new Network.Aperture(new Vec3(1, 2, 3), 2.5, 10, 20, new Vec3(0, 1, 0), true);
        return new Network.View(new Vec3(4, 5, 6), 12, 0x123456, true, true, school, phase, .5, new UUID(7, 8),
                java.util.Collections.nCopies(holes, hole), List.of(new Vec3(9, 9, 9)), 3.5, List.of(new Network.Pressure(new Vec3(1, 1, 1), 11, 0xABCDEF, 2)));
    }

    @Test
    void snapshotsAndHudsRoundTripEveryField() {
        // Pairs a full view with one from the short constructor, so its defaults must survive the
        // round trip too.
        Network.Snapshot snapshot = new Network.Snapshot(List.of(view("fire", "clash", 2), new Network.View(Vec3.f_82478_, 10, 1, false, false)),
                List.of(new Network.Link(new Vec3(1, 2, 3), new Vec3(3, 2, 1), 5, 6)));
        FriendlyByteBuf b = buffer();
        Network.Snapshot.encode(snapshot, b);
        assertEquals(snapshot, Network.Snapshot.decode(b));
        Network.Hud hud = new Network.Hud("Mana Clash", 4, 10, List.of(new Network.HudRow("Ann", 7, 500, 1000, true, "Mana 500 / 1000", "Defeated")));
        Network.Hud.encode(hud, b);
        assertEquals(hud, Network.Hud.decode(b));
        assertEquals(0, b.readableBytes());
    }

    @Test
    void lengthLimitsFailAsTheWireFormatSays() {
        // A 65-character school and a 33-character phase both throw on encode.
        assertThrows(RuntimeException.class, () -> Network.Snapshot.encode(new Network.Snapshot(List.of(view("x".repeat(65), "", 0)), List.of()), buffer()));
        assertThrows(RuntimeException.class, () -> Network.Snapshot.encode(new Network.Snapshot(List.of(view("fire", "p".repeat(33), 0)), List.of()), buffer()));
        FriendlyByteBuf many = buffer();
        // 65 apertures encode without error; only decode rejects them.
        Network.Snapshot.encode(new Network.Snapshot(List.of(view("fire", "domain", 65)), List.of()), many);
        assertThrows(IllegalArgumentException.class, () -> Network.Snapshot.decode(many));
        FriendlyByteBuf negative = buffer();
        // A buffer holding nothing but a written -1 is also rejected on decode.
        negative.m_130130_(-1);
        assertThrows(IllegalArgumentException.class, () -> Network.Snapshot.decode(negative));

        String longText = "n".repeat(300);
        FriendlyByteBuf b = buffer();
        Network.Hud.encode(new Network.Hud("Stat Clash", 1, 10, List.of(new Network.HudRow(longText, 1, 1, 1, false, longText, longText))), b);
        Network.HudRow row = Network.Hud.decode(b).rows().get(0);
        // Name, detail and status longer than 256 characters all come back truncated to 256.
        assertEquals("n".repeat(256), row.name());
        assertEquals(256, row.detail().length());
        assertEquals(256, row.status().length());
        // The HUD title is not truncated: 65 characters throws on encode.
        assertThrows(RuntimeException.class, () -> Network.Hud.encode(new Network.Hud("p".repeat(65), 0, 0, List.of()), buffer()));
    }
}
