/*
 * Feeds hand-made views straight into the client state, renders single frames and inspects the
 * recorded draw batches by vertex colour and position. The first test checks the four batches a
 * frame produces and their render states, checks that stale views draw only collapse shards, and
 * checks shells, ribbons and celestial emblems. The second test checks that a near shell is drawn
 * among seventeen domains. The third checks packed light inside and outside a domain, that a new
 * torch re-marks render areas, and that changing dimension rebuilds the light fields.
 */
package net.mivotra.arcane;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.BufferUploader;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class RenderingTest {
    /**
     * Only domain-phase views get the sphere flag; each view has strength 1 and one pressure per
     * given enemy.
     */
    static Network.View view(Vec3 c, double r, int color, String school, String phase, List<Network.Aperture> holes, Network.Pressure... enemies) {
        return new Network.View(c, r, color, phase.equals("domain"), false, school, phase, 0, new UUID(0, 0), holes, List.of(), 1, List.of(enemies));
    }

    /** A vertex of this colour within reach of the point in the batch (vertices are camera-relative). */
    static boolean drawn(int batch, int rgb, Vec3 near, double reach) {
        // Vertices are stored relative to the camera, so adding its position back gives world
        // coordinates.
        Vec3 cam = Host.mc.f_91063_.m_109153_().m_90583_();
        // Packs the vertex channels into 0xRRGGBB before comparing with rgb.
        return BufferUploader.drawn.get(batch).buffer().vertices().stream().anyMatch(v -> (v.r() << 16 | v.g() << 8 | v.b()) == rgb
                && new Vec3(v.x(), v.y(), v.z()).m_82549_(cam).m_82554_(near) <= reach);
    }

    /**
     * Clears the recorded draws, renders one frame and returns the recorder's list itself rather
     * than a copy.
     */
    static List<BufferUploader.Draw> frame() { BufferUploader.clear(); Host.mc.renderFrame(0); return BufferUploader.drawn; }

    @Test
    void aFrameDrawsShellsRipplesInteriorsLinksAndShardsAndStaleViewsOnlyCollapses() {
        Host.freshWorld();
        // A stone floor at y 63 spans every view's footprint.
        for (int x = -15; x <= 15; x++) for (int z = -45; z <= 40; z++) Host.overworld().setBlock(new BlockPos(x, 63, z), Blocks.STONE);
        Host.tick(2);
        long t = Host.mc.f_91073_.m_46467_();
        Vec3 holy = new Vec3(0, 64, 0), blood = new Vec3(40, 64, 0), cast = new Vec3(0, 64, 30), a = new Vec3(-6, 64, -35), b = new Vec3(6, 64, -35), gone = new Vec3(30, 64, -30);
        // A hole in the blood shell 8 toward -z, with its two times set 20 ticks before and 200
        // after now.
        var hole = new Network.Aperture(blood.m_82520_(0, 0, -8), 2, t - 20, t + 200, new Vec3(0, 0, 1));
        // The nature view at gone is accepted and then left out of the next snapshot, so it turns
        // into a collapse.
        ClientState.accept(List.of(view(gone, 6, 0x44ff44, "nature", "domain", List.of())));
        ClientState.accept(List.of(view(holy, 8, 0xfff3b0, "holy", "domain", List.of()), view(blood, 8, 0x8a0303, "blood", "domain", List.of(hole)),
                view(cast, 5, 0x11aa33, "nature", "casting", List.of()), view(a, 6, 0xff5500, "fire", "clash", List.of(), new Network.Pressure(b, 6, 0x66ccff, 1)),
                view(b, 6, 0x66ccff, "ice", "clash", List.of(), new Network.Pressure(a, 6, 0xff5500, 1))), List.of(new Network.Link(a, b, 0x3355ff, 0x66ccff)));
        // Stale views first (a collapse lasts 5 s, and a holed shell is slow to cut): only the collapse is drawn.
        ClientState.received -= 3000;
        // After the backdating, batches 0 to 2 come out empty and the shard batch holds only the
        // collapse colour or the dark 0x030207.
        var d = frame();
        for (int i = 0; i < 3; i++) assertTrue(d.get(i).buffer().vertices().isEmpty());
        var shards = d.get(3).buffer().vertices();
        assertTrue(!shards.isEmpty() && shards.stream().allMatch(v -> List.of(0x030207, 0x44ff44).contains(v.r() << 16 | v.g() << 8 | v.b())));

        // Restoring received makes the views current again for the next frame.
        ClientState.received += 3000;
        frame();
        // One stage only: opaque shells, translucent inner shells without depth writes, two-sided ribbons, culled shards.
        assertEquals(4, d.size());
        assertTrue(d.get(0).depthMask() && !d.get(1).depthMask() && !d.get(2).cull() && d.get(3).cull());
        // Both domains draw the dark 0x04030a in the opaque and in the inner batch within 8.3 of
        // their centres.
        for (Vec3 c : List.of(holy, blood)) assertTrue(drawn(0, 0x04030a, c, 8.3) && drawn(1, 0x04030a, c, 8.3));
        // The clash pair's shell shows around their midpoint (0, 64, -35), within 13, while the
        // collapsed view no longer has a shell.
        assertTrue(drawn(0, 0x04030a, new Vec3(0, 64, -35), 13) && !drawn(0, 0x04030a, gone, 7));
        // The casting view and the fire clash side draw ribbons in their own colours, and the link
        // colour appears near its first end.
        assertTrue(drawn(2, 0x11aa33, cast, 5.2) && drawn(2, 0xff5500, a, 7) && drawn(2, 0x3355ff, a, 4));
        // The sun and the moon, by the colour of their top faces.
        assertTrue(drawn(2, FluidVisuals.mix(0x16030a, 0xffda55, .9), holy.m_82520_(0, 6.08, 0), 2));
        assertTrue(drawn(2, FluidVisuals.mix(0x16030a, 13045803, .9), blood.m_82520_(0, 6.08, 0), 2));
        // Shards appear both for the collapse near gone and in the blood colour around the hole.
        assertTrue(drawn(3, 0x44ff44, gone, 9) && drawn(3, 0x8a0303, hole.center(), 7));
    }

    @Test
    void theSixteenNearestOuterShellsAreDrawn() {
        Host.freshWorld();
        Host.tick(2);
        Vec3 near = new Vec3(0, 64, 20);
        var views = new java.util.ArrayList<>(List.of(view(near, 6, 0x44ff44, "nature", "domain", List.of())));
        // Sixteen more domains on a ring of radius 80 around the origin, so the near one is the
        // closest of seventeen.
        for (int i = 0; i < 16; i++) views.add(view(new Vec3(80 * Math.cos(i * Math.PI / 8), 64, 80 * Math.sin(i * Math.PI / 8)), 6, 0x44ff44, "nature", "domain", List.of()));
        ClientState.accept(views);
        frame();
        // The closest shell must be drawn even though there are more candidates than sixteen.
        assertTrue(drawn(0, 0x04030a, near, 6.3));
    }

    /**
     * Packed light of the block at pos as the level renderer computes it.
     */
    static int light(ClientLevel level, BlockPos pos) { return LevelRenderer.m_109537_(level, level.m_8055_(pos), pos); }
    /**
     * Renders a frame and reads the light packed for the held item.
     */
    static int hand() { Host.mc.renderFrame(0); return Host.mc.f_91063_.itemInHandRenderer.lastPackedLight(); }

    @Test
    void insideADomainTheLightIsItsOwnAndANewLevelRebuildsIt() {
        ServerPlayer local = Host.freshWorld(), other = Host.join("Other", 0, 64, 0, 1000);
        assertTrue(other.changeDimension(Host.server().getLevel(MinecraftServer.NETHER)));
        Host.tick(1);
        // Before any domain the hand gets full sky light, 15 in the sky field and 0 block light.
        assertEquals(15 << 20, hand());
        // Other was moved to the Nether first, so the two casts make one domain per dimension.
        assertTrue(Host.cast(local) && Host.cast(other));
        assertTrue(Host.tickUntil(100, () -> Engine.domains.size() == 2));
        ClientLevel level = Host.mc.f_91073_;
        BlockPos center = BlockPos.m_274446_(Engine.domains.get(0).center), seed = center.m_7494_(), low = center.m_7918_(0, -8, 0), torch = center.m_7918_(0, -9, 0);
        // Sky 0 inside: the seed above the centre is 15, a far spot floored at 8; outside the game's own.
        assertTrue(Host.tickUntil(40, () -> light(level, seed) == 15 << 4));
        // Eight below the centre the block light is the floor of 8.
        assertEquals(8 << 4, light(level, low));
        // Thirty blocks east is outside, with the game's full sky light.
        assertEquals(15 << 20, light(level, center.m_7918_(30, 0, 0)));
        // The hand now reads the domain's light: block 15, sky 0.
        assertEquals(15 << 4, hand());

        int marked = Host.mc.f_91060_.dirty().size();
        // A torch 9 below the centre raises the spot above it to 13 and must mark a render area
        // spanning the torch's height.
        Host.overworld().setBlock(torch, Blocks.TORCH);
        assertTrue(Host.tickUntil(40, () -> light(level, low) == 13 << 4));
        var area = Host.mc.f_91060_.dirty().get(Host.mc.f_91060_.dirty().size() - 1);
        assertTrue(Host.mc.f_91060_.dirty().size() > marked && area.minY() <= torch.m_123342_() && area.maxY() >= torch.m_123342_());

        // Through a portal into an equal domain in the Nether: the fields are rebuilt from its blocks, without the torch.
        local.m_21051_(ArcaneMod.IMMUNITY.get()).m_22100_(1);
        assertTrue(local.changeDimension(Host.server().getLevel(MinecraftServer.NETHER)));
        Host.tick(1);
        // In the Nether domain the same spot is back to the floor of 8, so the torch's light did
        // not carry over.
        assertEquals(8 << 4, light(Host.mc.f_91073_, low));
    }
}
