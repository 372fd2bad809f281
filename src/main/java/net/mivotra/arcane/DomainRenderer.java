/*
 * Draws the client-side barrier effects once per frame, after particles, from the view, link and
 * collapse data held in ClientState. The handler fills the tesselator's buffer in four batches,
 * each started in QUADS mode and uploaded before the render state changes for the next. The first
 * batch holds opaque outer shells. The second holds translucent inner faces with depth writes off.
 * The third holds unculled ribbons: ground and wall ripples, streams, clash seams, shadow puddles,
 * interior visuals and convergence links. The fourth holds culled breach shards and collapse
 * debris. Views are skipped unless the last update arrived within 2000 ms; collapses are drawn
 * regardless. Shapes go through point, ground or shadowPoint, are clipped against apertures and
 * are emitted four vertices at a time by quad.
 */
package net.mivotra.arcane;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Subscribed only on the client dist, so Forge registers the static handler automatically and it
 * never runs on a dedicated server.
 */
@Mod.EventBusSubscriber(modid = ArcaneMod.ID, value = Dist.CLIENT)
public final class DomainRenderer {
    /**
     * The event fires at several stages, and every stage except AFTER_PARTICLES returns at once.
     * The batch order matters: the opaque shells write depth first, so the later translucent
     * passes are hidden behind them where they should be.
     */
    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        // The level is null before a world is joined, and the later ground and owner lookups need
        // it.
        var level = Minecraft.m_91087_().f_91073_;
        if (level == null || event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        // Wall-clock milliseconds are used for data freshness and collapse ages. Animation instead
        // uses the tick-based time computed below.
        long now = System.currentTimeMillis();
        // Old collapses are pruned before the collapse loop in the last batch iterates them.
        ClientState.pruneCollapses(now);
        Vec3 camera = event.getCamera().m_90583_();
        PoseStack pose = event.getPoseStack();
        pose.m_85836_();
        // After this translation every vertex can be given in world coordinates and ends up
        // relative to the camera. The call at the end of the method undoes the pose change made
        // here.
        pose.m_85837_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);
        RenderSystem.enableBlend(); RenderSystem.defaultBlendFunc(); RenderSystem.enableCull();
        RenderSystem.enableDepthTest(); RenderSystem.depthMask(true);
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder b = Tesselator.m_85913_().m_85915_();
        // All four batches use this same mode and vertex format, so each quad needs exactly four
        // vertices. Triangles are sent as quads whose last vertex is repeated.
        b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        // Measured in ticks and smoothed by the partial tick. For example, game time 1000 with
        // partial tick .5 gives 1000.5.
        double time = level.m_46467_() + event.getPartialTick();
        // Opaque outer shells
        if (now - ClientState.received <= 2000) {
            // At most 16 shells are drawn, the nearest ones, in near-to-far order from the distance
            // sort. Distances stay squared throughout this method to avoid square roots.
            ClientState.views.stream().map(v -> ClientState.visual(v, now)).sorted(Comparator.comparingDouble((Network.View v) -> v.center().m_82557_(camera))).limit(16).forEach(v -> {
                // The view is skipped when the camera is farther than radius + 96 from its center.
                // For example, a radius of 20 gives a cut-off at 116 blocks, compared as 13456
                // against the squared distance.
                if (v.center().m_82557_(camera) > Math.pow(v.radius() + 96, 2)) return;
                boolean formation = v.phase().equals("formation");
                boolean clash = v.phase().equals("clash") || v.phase().equals("takeover");
                // While clashing or in takeover, only the view that FluidVisuals.primary accepts
                // draws a shell. The translucent pass applies the same filter.
                if (clash && !FluidVisuals.primary(v)) return;
                if (v.sphere() || formation || clash) {
                    // During formation the shell's coverage follows FluidVisuals.black of the
                    // progress. Every other phase passes 1, the full sphere.
                    double black = formation ? FluidVisuals.black(v.progress()) : 1;
                    // The outer shell sits .02 beyond the radius and the inner pass sits .02
                    // inside it, so the two surfaces are .04 apart instead of coinciding. Alpha
                    // 255 makes it opaque.
                    shell(b, pose, v, v.radius() + .02, 0x04030a, black, 255, time, clash, false);
                }
            });
        }
        // The opaque batch must be drawn before depth writes are switched off.
        BufferUploader.m_231202_(b.m_231175_());
        // Translucent inner faces, without depth writes
        RenderSystem.depthMask(false); RenderSystem.enableCull();
        b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        // Unlike the opaque pass, this loop is neither sorted nor capped at 16 views.
        if (now - ClientState.received <= 2000) for (var rawView : ClientState.views) {
            var v = ClientState.visual(rawView, now);
            boolean clash = v.phase().equals("clash") || v.phase().equals("takeover");
            boolean formation = v.phase().equals("formation");
            if (v.center().m_82557_(camera) > Math.pow(v.radius() + 96, 2) || (clash && !FluidVisuals.primary(v)) || (!v.sphere() && !formation && !clash)) continue;
            // inside = true reverses the vertex order and switches on the overwrite and clash
            // colouring. Alpha 26 of 255 is roughly 10% opacity.
            shell(b, pose, v, v.radius() - .02, 0x04030a, formation ? FluidVisuals.black(v.progress()) : 1, 26, time, clash, true);
        }
        BufferUploader.m_231202_(b.m_231175_());
        // Culling is off for the ribbon batch, so rings, streams and seams show from both sides.
        RenderSystem.disableCull();
        b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        if (now - ClientState.received <= 2000) {
            for (var view : ClientState.views) {
                // Uses a tighter radius + 64 cut-off than the shells. The phase tests below read
                // the raw view, while the drawing calls get ClientState.visual of it.
                if (view.center().m_82557_(camera) < Math.pow(view.radius() + 64, 2)) {
                    indicator(b, pose, ClientState.visual(view, now), time);
                    // Ground streams are drawn only for non-sphere views that are not in clash,
                    // takeover or overwrite_ripple.
                    if (!view.sphere() && !view.phase().equals("takeover") && !view.phase().equals("clash") && !view.phase().equals("overwrite_ripple")) sourceStreams(b, pose, ClientState.visual(view, now), time);
                    // Spheres and views in formation, clash or takeover get wall ripples.
                    // Non-sphere views outside takeover also get formation flow. A primary
                    // clashing view also gets the absorption seam. Spheres also get exterior
                    // ripples, and every shadow aperture gets a puddle. Exterior ripples and
                    // puddles receive the raw view rather than the visual one.
                    if (view.sphere() || view.phase().equals("formation") || view.phase().equals("clash") || view.phase().equals("takeover")) { wallRipples(b, pose, ClientState.visual(view, now), time); if (!view.sphere() && !view.phase().equals("takeover")) formationFlow(b, pose, ClientState.visual(view, now), time); if ((view.phase().equals("clash") || view.phase().equals("takeover")) && !view.phase().equals("takeover") && FluidVisuals.primary(view)) absorptionSeam(b, pose, camera, ClientState.visual(view, now), time); if (view.sphere()) exteriorRipples(b, pose, view, time); for (var hole : view.holes()) if (hole.shadow()) shadowPuddle(b, pose, view, hole, time); }
                    if (view.sphere()) InteriorVisuals.render(b, pose, camera, view, time);
                }
            }
            // 16384 is 128 squared, compared against the squared distance from the camera to b().
            for (var link : ClientState.links) if (link.b().m_82557_(camera) < 16384) EnergyGeometry.convergence(b, pose, camera, link, time);
        }
        BufferUploader.m_231202_(b.m_231175_());
        // Culling is back on because each shard is emitted twice with opposite winding. This lets
        // its two sides show different colours.
        RenderSystem.enableCull();
        b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        // Every aperture is passed on, and breachShards itself rejects shadow apertures and those
        // whose lifetime is over.
        if (now - ClientState.received <= 2000) for (var view : ClientState.views) for (var hole : view.holes()) breachShards(b, pose, view, hole, time);
        // Collapses are not gated by the 2000 ms freshness check, so they still animate after view
        // updates stop.
        for (var collapse : ClientState.collapses) if (collapse.view().center().m_82557_(camera) < Math.pow(collapse.view().radius() + 96, 2)) shatter(b, pose, collapse, ClientState.collapseAge(collapse, now));
        BufferUploader.m_231202_(b.m_231175_());
        RenderSystem.depthMask(true); RenderSystem.enableCull(); RenderSystem.disableBlend();
        pose.m_85849_();
    }

    /**
     * Returns true when any aperture of the view is open at p according to BarrierGeometry.open.
     * It uses the level's game time without the partial tick, and falls back to the aperture's own
     * start time when there is no level.
     */
    public static boolean hole(Network.View v, Vec3 p) {
        return v.holes().stream().anyMatch(h -> BarrierGeometry.open(p, h.center(), h.radius(), v.center(), h.shadow(), h.started(), Minecraft.m_91087_().f_91073_ != null ? Minecraft.m_91087_().f_91073_.m_46467_() : h.started()));
    }

    /**
     * Latitude and longitude are in radians. With a volume the point lies on an ellipsoid and the
     * ripple is stronger (.12 against .04). r then only offsets the axes by its difference from the
     * view radius.
     */
    private static Vec3 point(Network.View v, FluidVisuals.Volume volume, double r, double latitude, double longitude, double time) {
        // The two trigonometric terms each stay in [-1, 1], and the noise term is doubled. The sum
        // is scaled by .12 on a volume and .04 on a sphere. For example, at latitude 0, longitude
        // 0 and time 0, the trigonometric part is sin 0 + cos 0 = 1, contributing .04 on a sphere
        // before noise.
        double ripple = (Math.sin(longitude * 5 + time * .055) + Math.cos(latitude * 7 - time * .045) + FluidVisuals.waterNoise(longitude + latitude, time) * 2) * (volume != null ? .12 : .04);
        if (volume != null) {
            // For example, the inner shell's r of radius - .02 shrinks every ellipsoid axis by
            // .02.
            ripple += r - v.radius();
            Vec3 axes = volume.axes();
            return volume.center().m_82520_((axes.f_82479_ + ripple) * Math.cos(latitude) * Math.cos(longitude), (axes.f_82480_ + ripple) * Math.sin(latitude), (axes.f_82481_ + ripple) * Math.cos(latitude) * Math.sin(longitude));
        }
        r += ripple;
        // Spherical coordinates with y as the up axis. Latitude 0 lies on the horizontal circle
        // through the center, and latitude π/2 is the top.
        return v.center().m_82520_(r * Math.cos(latitude) * Math.cos(longitude), r * Math.sin(latitude), r * Math.cos(latitude) * Math.sin(longitude));
    }

    private static void shell(BufferBuilder b, PoseStack pose, Network.View v, double r, int c, double progress, int alpha, double time, boolean clash, boolean inside) {
        if (progress <= 0) return;
        FluidVisuals.Volume volume = clash && !v.opponents().isEmpty() ? FluidVisuals.volume(v) : null;
        // 48 latitude bands by 96 longitude columns gives 4608 cells per shell, each π/48 (3.75°)
        // on a side.
        int cells = 48;
        for (int lat = 0; lat < cells; lat++) for (int lon = 0; lon < cells * 2; lon++) {
            double a0 = -Math.PI / 2 + Math.PI * lat / cells, a1 = a0 + Math.PI / cells;
            double y0 = Math.PI * lon / cells, y1 = y0 + Math.PI / cells;
            // Latitude bounds of the second column, clipped separately during formation
            double c0 = a0, c1 = a1;
            if (v.phase().equals("formation")) {
                // flowFront returns a sine that asin turns into a latitude limit. Each column is
                // then clipped to the band from -b to b around the equator, so the shell grows
                // outward from the equator as formation progresses.
                double b0 = Math.asin(FluidVisuals.flowFront(progress, y0, time));
                double b1 = Math.asin(FluidVisuals.flowFront(progress, y1, time));
                a0 = Math.max(a0, -b0); a1 = Math.min(a1, b0); c0 = Math.max(c0, -b1); c1 = Math.min(c1, b1);
                // A cell whose clipped band is empty in either column is skipped, so no inverted
                // or zero-height quad is emitted.
                if (a1 <= a0 || c1 <= c0) continue;
            }
            // p0 and p1 run up the first column and p2 and p3 down the second. This gives a
            // consistent outward winding, which the inside pass reverses.
            Vec3 p0 = point(v, volume, r, a0, y0, time), p1 = point(v, volume, r, a1, y0, time), p2 = point(v, volume, r, c1, y1, time), p3 = point(v, volume, r, c0, y1, time);
            // The average of the four corners is used only to sample the overwrite or clash
            // colour.
            var center = p0.m_82549_(p1).m_82549_(p2).m_82549_(p3).m_82490_(.25);
            int rgb = inside && v.phase().equals("overwrite") ? FluidVisuals.overwriteColor(v, center, time) : clash && inside ? FluidVisuals.clashColor(v, center, time) : c;
            if (v.holes().isEmpty()) if (inside) quad(b, pose, rgb, alpha, p3, p2, p1, p0); else quad(b, pose, rgb, alpha, p0, p1, p2, p3);
            else {
                // The face is wrapped in a list because cutting against an aperture can split it
                // into several polygons or remove it.
                var faces = List.of(inside ? List.of(p3, p2, p1, p0) : List.of(p0, p1, p2, p3));
                for (var hole : v.holes()) {
                    var cut = new ArrayList<List<Vec3>>();
                    // Each aperture cuts every fragment left by the apertures before it, so
                    // overlapping holes combine.
                    for (var face : faces) cut.addAll(BarrierGeometry.cutFace(face, hole.center(), hole.radius(), v.center(), hole.shadow(), hole.started(), time));
                    faces = cut;
                }
                // Each resulting polygon is fanned from its first vertex into triangles, and each
                // triangle is sent as a quad with its last vertex repeated. For example, a
                // pentagon becomes three triangles.
                for (var face : faces) for (int i = 1; i + 1 < face.size(); i++) quad(b, pose, rgb, alpha, face.get(0), face.get(i), face.get(i + 1), face.get(i + 1));
            }
        }
    }

    private static Vec3 ground(Network.View v, double radius, double angle) { return ground(v, v.center(), radius, angle); }
    /**
     * Returns the ground point at the given angle and distance from origin, lifted .045. Water
     * views use the center height instead of Ground.height. The result is null when the height is
     * NaN or the point lies outside the sphere, with .01 of slack on the squared radius. In a
     * clash it is also null when the point is more than .02 past the boundary toward any opponent,
     * counting the water offset.
     */
    private static Vec3 ground(Network.View v, Vec3 origin, double radius, double angle) {
        var level = Minecraft.m_91087_().f_91073_;
        double x = origin.f_82479_ + Math.cos(angle) * radius, z = origin.f_82481_ + Math.sin(angle) * radius;
        double y = v.water() ? v.center().f_82480_ : Ground.height(level, x, z, v.center().f_82480_);
        if (Double.isNaN(y) || new Vec3(x, y, z).m_82557_(v.center()) > v.radius() * v.radius() + .01) return null;
        Vec3 point = new Vec3(x, y + .045, z);
        if (v.phase().equals("clash")) for (var opponent : v.opponents()) {
            var normal = opponent.center().m_82546_(v.center()).m_82541_();
            var boundary = FluidVisuals.boundary(v.center(), opponent.center(), v.radius(), opponent.radius(), v.strength(), opponent.strength());
            if (point.m_82546_(boundary).m_82526_(normal) + FluidVisuals.waterBoundary(point, level.m_46467_()) > .02) return null;
        }
        return point;
    }

    /**
     * Walks all entities in the level to find the one whose m_20148_ equals owner(), and falls
     * back to the view center. The scan is repeated on every call, which can be several times per
     * view each frame.
     */
    static Vec3 ownerPosition(Network.View v) {
        var level = Minecraft.m_91087_().f_91073_;
        if (level != null) for (var entity : level.m_104735_()) if (entity.m_20148_().equals(v.owner())) return entity.m_20182_();
        return v.center();
    }

    private static void indicator(BufferBuilder b, PoseStack pose, Network.View v, double time) {
        // Views with a radius of .1 or less draw no indicator at all.
        if (v.radius() <= .1) return;
        if (v.phase().equals("overwrite_ripple")) { clashRipples(b, pose, v, time); wallRipples(b, pose, v, time); return; }
        if (v.phase().equals("clash")) { clashRipples(b, pose, v, time); return; }
        for (int i = 0; i < 3; i++) {
            double r = FluidVisuals.waveDistance(time, i, v.radius());
            // The alpha fades in as the ring leaves the owner and reaches its full 150 × strength
            // from r = 2. For example, at r = 1 it is 75 × strength.
            int alpha = (int) (150 * FluidVisuals.rippleStrength(v) * Math.min(1, r / 2));
            ripple(b, pose, v, ownerPosition(v), r, .24, alpha);
        }
        // A steady ring just inside the edge. Its alpha pulses between 145 and 195 before the
        // ripple strength is applied.
        ripple(b, pose, v, v.center(), v.radius() - .08, .16, (int) ((170 + 25 * Math.sin(time * .07)) * FluidVisuals.rippleStrength(v)));
    }

    private static void ripple(BufferBuilder b, PoseStack pose, Network.View v, Vec3 origin, double r, double width, int alpha) {
        // The band is centred on r with inner edge clamped at 0. It is dropped if it has no width
        // or no alpha.
        double inner = Math.max(0, r - width / 2), outer = r + width / 2;
        if (outer <= inner || alpha <= 0) return;
        // The colour runs from near-black at the origin to the view colour at the edge, following
        // (distance/radius)^1.35. For example, halfway out gives .5^1.35 ≈ .39 of the view colour.
        int innerColor = FluidVisuals.mix(0x030207, v.color(), Math.pow(Math.min(1, inner / v.radius()), 1.35));
        int outerColor = FluidVisuals.mix(0x030207, v.color(), Math.pow(Math.min(1, outer / v.radius()), 1.35));
        for (int i = 0; i < 128; i++) {
            double a0 = i * Math.PI / 64, a1 = (i + 1) * Math.PI / 64;
            var p0 = ground(v, origin, inner, a0);
            var p1 = ground(v, origin, outer, a0);
            var p2 = ground(v, origin, outer, a1);
            var p3 = ground(v, origin, inner, a1);
            // A segment is skipped if any corner lacks ground or falls outside the sphere, so the
            // ring stays clipped to valid ground.
            if (p0 != null && p1 != null && p2 != null && p3 != null) {
                EnergyGeometry.vertex(b, pose, p3, innerColor, alpha); EnergyGeometry.vertex(b, pose, p2, outerColor, alpha); EnergyGeometry.vertex(b, pose, p1, outerColor, alpha); EnergyGeometry.vertex(b, pose, p0, innerColor, alpha);
            }
        }
    }

    private static void clashRipples(BufferBuilder b, PoseStack pose, Network.View v, double time) {
        double strength = FluidVisuals.rippleStrength(v);
        if (strength <= .001) return;
        var origin = ownerPosition(v);
        var camera = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        for (int i = 0; i < 6; i++) {
            // Six waves are offset by one sixth of a 95-tick cycle. Their alpha, sin(p·π), peaks
            // when a wave is halfway through.
            double p = (time / 95 + i / 6.0) % 1;
            double r = FluidVisuals.clashWaveRadius(v, p);
            ripple(b, pose, v, origin, r, .18, (int) (145 * strength * Math.sin(p * Math.PI)));
            for (int streak = 0; streak < 20; streak++) {
                double a = streak * Math.PI / 10 + .08 * FluidVisuals.waterNoise(streak, time);
                // Each of the 20 streaks, spaced π/10 apart, has its own period of 26 to 56 ticks.
                // It is visible only during the first 65% of that period.
                double t = (time / (26 + streak % 7 * 5) + streak * .317 + i * .23) % 1;
                if (t > .65) continue;
                var inner = ground(v, origin, Math.max(.1, r - .35), a);
                // The streak starts .35 inside the wave (but no closer than .1 to the owner) and
                // stretches up to .65 farther out over its visible time.
                var outer = ground(v, origin, r + .35 + t * .65, a);
                if (inner != null && outer != null) EnergyGeometry.segment(b, pose, camera, inner, outer, .016, v.color(), (int) (100 * strength * Math.sin(t / .65 * Math.PI)));
            }
        }
    }

    private static void horizontalClashFlow(BufferBuilder b, PoseStack pose, Network.View v, double time) {
        double strength = FluidVisuals.rippleStrength(v);
        if (strength <= .001) return;
        var volume = FluidVisuals.volume(v);
        var camera = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        for (var opponent : v.opponents()) {
            var aim = opponent.center().m_82546_(v.center());
            // An opponent whose offset has an m_165925_ below .001 is skipped, since its direction
            // angle and normal could not be formed.
            if (aim.m_165925_() < .001) continue;
            double target = Math.atan2(aim.f_82481_, aim.f_82479_);
            var normal = new Vec3(aim.f_82479_, 0, aim.f_82481_).m_82541_();
            var boundary = FluidVisuals.boundary(v.center(), opponent.center(), v.radius(), opponent.radius(), v.strength(), opponent.strength());
            for (int latitude = 0; latitude < 16; latitude++) for (int side : new int[]{-1, 1}) {
                // 16 rows spread from -1.12 to 1.12 radians, about .149 apart.
                double latitudeAngle = -1.12 + latitude * 2.24 / 15;
                double speed = 28 + Math.floorMod(latitude * 7919, 43);
                double progress = (time / speed + latitude * .317 + (side > 0 ? .37 : 0)) % 1;
                // At progress 0 a segment starts opposite the opponent, at target ± π, and it
                // sweeps toward the target on each side as progress reaches 1.
                double start = target + side * Math.PI * (1 - progress);
                double end = start - side * .085;
                var p0 = horizontalWallPoint(volume, latitudeAngle, start);
                var p1 = horizontalWallPoint(volume, latitudeAngle, end);
                // A segment is skipped if either end lies on the opponent's side of the boundary,
                // counting the water offset.
                if (p0.m_82546_(boundary).m_82526_(normal) + FluidVisuals.waterBoundary(p0, time) > 0 || p1.m_82546_(boundary).m_82526_(normal) + FluidVisuals.waterBoundary(p1, time) > 0) continue;
                EnergyGeometry.segment(b, pose, camera, p0, p1, .024, v.color(), (int) (100 * strength * Math.sin(progress * Math.PI)));
            }
        }
    }

    private static Vec3 horizontalWallPoint(FluidVisuals.Volume volume, double latitude, double longitude) {
        var axes = volume.axes();
        double inset = .1;
        // Same ellipsoid mapping as point, without ripple and with every axis pulled .1 inward.
        return volume.center().m_82520_((axes.f_82479_ - inset) * Math.cos(latitude) * Math.cos(longitude), (axes.f_82480_ - inset) * Math.sin(latitude), (axes.f_82481_ - inset) * Math.cos(latitude) * Math.sin(longitude));
    }

    private static void sourceStreams(BufferBuilder b, PoseStack pose, Network.View v, double time) {
        var origin = ownerPosition(v);
        double strength = FluidVisuals.rippleStrength(v);
        // 24 streams spaced π/12 apart, each with a pseudo-random period of 22 to 68 ticks.
        for (int i = 0; i < 24; i++) {
            double speed = 22 + Math.floorMod(i * 7919, 47);
            double travelTime = (time / speed + i * .618) % 1;
            // A stream is shown for the first 72% of its cycle, and that part is rescaled to 0–1
            // for travel and fade.
            if (travelTime > .72) continue;
            double angle = i * Math.PI / 12 + FluidVisuals.waterNoise(i * .47, time) * .12;
            double contact = FluidVisuals.edgeDistance(origin, v.center(), v.radius(), angle);
            // The full run is the ground distance to the wall plus a quarter of the sphere's
            // circumference, which is the arc from the edge to the pole.
            double travel = travelTime / .72 * (contact + v.radius() * Math.PI / 2);
            double width = .5 + Math.floorMod(i * 37, 9) * .1;
            var point0 = streamPoint(v, origin, Math.max(0, travel - width), contact, angle, i, time);
            var point1 = streamPoint(v, origin, travel, contact, angle, i, time);
            if (point0 == null || point1 == null || hole(v, point0) || hole(v, point1)) continue;
            // Colour brightens toward the view colour as the stream nears the wall. The max with 1
            // guards against division by zero when the contact distance is tiny.
            int color = FluidVisuals.mix(0x030207, v.color(), Math.min(1, travel / Math.max(1, contact)));
            EnergyGeometry.segment(b, pose, Minecraft.m_91087_().f_91063_.m_109153_().m_90583_(), point0, point1, .018, color, (int) (100 * strength * Math.sin(travelTime / .72 * Math.PI)));
        }
    }

    private static Vec3 streamPoint(Network.View v, Vec3 origin, double travel, double contact, double angle, int index, double time) {
        // Up to the contact distance the stream follows the ground. Beyond it the extra length
        // becomes an arc angle on the wall. For example, radius 10 and 5 blocks past contact gives
        // .5 radians.
        if (travel <= contact) return ground(v, origin, travel, angle);
        // During casting, streams stop at the wall edge.
        if (v.phase().equals("casting")) return null;
        var fromCenter = origin.m_82520_(Math.cos(angle) * contact, 0, Math.sin(angle) * contact).m_82546_(v.center());
        double field = Math.atan2(fromCenter.f_82481_, fromCenter.f_82479_);
        double arc = (travel - contact) / v.radius();
        double shown = v.phase().equals("formation") ? FluidVisuals.black(v.progress()) : 1;
        // Past the formation flow front the stream is hidden, the same limit the shell uses.
        if (arc > Math.asin(FluidVisuals.flowFront(shown, field, time))) return null;
        // Even-numbered streams climb toward the top and odd ones run toward the bottom.
        return point(v, null, v.radius() - .1, arc * (index % 2 == 0 ? 1 : -1), field, time);
    }

    private static void formationFlow(BufferBuilder b, PoseStack pose, Network.View v, double time) {
        // Clashing views get the horizontal flow instead and return here.
        if (v.phase().equals("clash")) { horizontalClashFlow(b, pose, v, time); return; }
        boolean clash = v.phase().equals("clash") || v.phase().equals("takeover");
        FluidVisuals.Volume volume = clash && !v.opponents().isEmpty() ? FluidVisuals.volume(v) : null;
        double front = v.phase().equals("formation") ? FluidVisuals.black(v.progress()) : 1;
        for (int mirror : new int[]{-1, 1}) for (int ring = 0; ring < 48; ring++) {
            double longitude = ring * Math.PI / 24, speed = 16 + Math.floorMod(ring * 7919, 38);
            // 48 meridians spaced π/24 apart, each with a period of 16 to 53 ticks. The phase
            // decides how far up the covered latitude the ribbon's head has moved.
            double phase = (time / speed + ring * .37) % 1;
            if (clash && !v.opponents().isEmpty()) {
                var direction = v.opponents().get(0).center().m_82546_(v.center());
                // atan2 of sin and cos wraps the angle difference into (-π, π]. The ribbon bends
                // by up to 55% of it. For example, a target π/2 away at phase .5 bends it by about
                // .43 radians.
                double target = Math.atan2(direction.f_82481_, direction.f_82479_), turn = Math.atan2(Math.sin(target - longitude), Math.cos(target - longitude));
                longitude += turn * phase * .55;
            }
            for (boolean inner : new boolean[]{false, true}) {
                // The head climbs to phase × the latitude reached, and the tail trails .16 radians
                // behind without going below the equator.
                double reached = Math.asin(FluidVisuals.flowFront(front, longitude, time)), head = reached * phase, tail = Math.max(0, head - .16);
                if (head <= tail) continue;
                // Ribbons are drawn just outside and just inside the surface, so they show from
                // either side of the shell.
                double radius = v.radius() + (inner ? -.07 : .07);
                int color = clash ? FluidVisuals.clashColor(v, point(v, volume, radius, mirror * head, longitude, time), time) : 0x191620;
                Vec3 p0 = point(v, volume, radius, mirror * tail, longitude - .006, time), p1 = point(v, volume, radius, mirror * head, longitude - .006, time);
                Vec3 p2 = point(v, volume, radius, mirror * head, longitude + .006, time), p3 = point(v, volume, radius, mirror * tail, longitude + .006, time);
                quad(b, pose, color, 64, p0, p1, p2, p3);
            }
        }
    }

    private static void wallRipples(BufferBuilder b, PoseStack pose, Network.View v, double time) {
        if (v.phase().equals("clash")) return;
        var origin = ownerPosition(v);
        // Intensity follows the progress in overwrite_ripple. In overwrite it is the inverse of
        // the overwrite blend. Otherwise it is the ripple strength.
        double intensity = v.phase().equals("overwrite_ripple") ? v.progress() : v.phase().equals("overwrite") ? 1 - FluidVisuals.overwriteBlend(v.progress(), !v.opponents().isEmpty() && Rules.overwrite(v.opponents().get(0).strength(), v.strength())) : FluidVisuals.rippleStrength(v);
        if (intensity <= .001) return;
        double shown = v.phase().equals("formation") ? FluidVisuals.black(v.progress()) : 1;
        for (int wave = 0; wave < 3; wave++) for (int side = 0; side < 128; side++) {
            double a0 = side * Math.PI / 64, a1 = (side + 1) * Math.PI / 64, half = .016, radius = FluidVisuals.waveDistance(time, wave, v.radius());
            double b0 = FluidVisuals.edgeDistance(origin, v.center(), v.radius(), a0), b1 = FluidVisuals.edgeDistance(origin, v.center(), v.radius(), a1);
            // The wave radius minus the ground distance to the edge in that direction gives how
            // far the wave has passed the wall. Dividing by the radius turns it into a latitude
            // climbing the wall.
            double outer0 = (radius - b0) / v.radius(), outer1 = (radius - b1) / v.radius();
            // A segment is drawn only after the wave reaches the wall and while its .016-radian
            // band stays under the flow front.
            if (outer0 < 0 || outer1 < 0 || outer0 + half > Math.asin(FluidVisuals.flowFront(shown, a0, time)) || outer1 + half > Math.asin(FluidVisuals.flowFront(shown, a1, time))) continue;
            var contact0 = origin.m_82520_(Math.cos(a0) * b0, 0, Math.sin(a0) * b0).m_82546_(v.center());
            var contact1 = origin.m_82520_(Math.cos(a1) * b1, 0, Math.sin(a1) * b1).m_82546_(v.center());
            double t0 = Math.atan2(contact0.f_82481_, contact0.f_82479_), t1 = Math.atan2(contact1.f_82481_, contact1.f_82479_);
            // cos of the climbed latitude fades the band toward the pole.
            double reveal = Math.max(0, Math.cos(outer0));
            Vec3 p0 = point(v, null, v.radius() - .09, outer0, t0, time), p1 = point(v, null, v.radius() - .09, outer0 + half, t0, time), p2 = point(v, null, v.radius() - .09, outer1 + half, t1, time), p3 = point(v, null, v.radius() - .09, outer1, t1, time);
            if (hole(v, p0) || hole(v, p2)) continue;
            if (v.phase().equals("clash")) {
                boolean blocked = false;
                for (var rival : v.opponents()) {
                    var boundary = FluidVisuals.boundary(v.center(), rival.center(), v.radius(), rival.radius(), v.strength(), rival.strength());
                    var normal = rival.center().m_82546_(v.center()).m_82541_();
                    if (p0.m_82546_(boundary).m_82526_(normal) > 0) blocked = true;
                }
                if (blocked) continue;
            }
            quad(b, pose, v.color(), (int) (70 * intensity * reveal), p0, p1, p2, p3);
        }
    }

    private static void exteriorRipples(BufferBuilder b, PoseStack pose, Network.View v, double time) {
        // 40 spots: four rows at latitudes -1.05, -.35, .35 and 1.05, with ten columns 36° apart
        // and odd rows shifted by 18°. Because latitude never reaches ±π/2, the cross product with
        // world up never degenerates.
        for (int latitude = 0; latitude < 4; latitude++) for (int longitude = 0; longitude < 10; longitude++) {
            int index = latitude * 10 + longitude;
            double speed = 100 + Math.floorMod(index * 7919, 101);
            double progress = (time / speed + index * .618) % 1;
            // Each spot has a period of 100 to 200 ticks and is active only in the first quarter
            // of it. Its width grows with age, and its alpha peaks at age .5.
            if (progress > .25) continue;
            double age = progress / .25;
            double lat = -1.05 + latitude * .7, lon = longitude * Math.PI / 5 + latitude % 2 * Math.PI / 10;
            var normal = new Vec3(Math.cos(lat) * Math.cos(lon), Math.sin(lat), Math.cos(lat) * Math.sin(lon));
            var side = normal.m_82537_(new Vec3(0, 1, 0)).m_82541_();
            var up = side.m_82537_(normal).m_82541_();
            double maxWidth = .35 + Math.floorMod(index * 37, 60) / 100.0;
            double width = maxWidth * age;
            for (int arc = 0; arc < 2; arc++) for (int step = 0; step < 32; step++) {
                double start = step * Math.PI / 16, end = (step + 1) * Math.PI / 16;
                // Two rings, the second at 60% of the width, each .025 thick and drawn in 32
                // segments.
                double innerRadius = width * (1 - arc * .4), outerRadius = innerRadius + .025;
                // The point is set in the tangent plane and then normalised back onto the sphere
                // at radius + .10, so the ring wraps the surface.
                var p0 = v.center().m_82549_(normal.m_82490_(v.radius()).m_82549_(side.m_82490_(Math.cos(start) * innerRadius)).m_82549_(up.m_82490_(Math.sin(start) * innerRadius)).m_82541_().m_82490_(v.radius() + .10));
                var p1 = v.center().m_82549_(normal.m_82490_(v.radius()).m_82549_(side.m_82490_(Math.cos(start) * outerRadius)).m_82549_(up.m_82490_(Math.sin(start) * outerRadius)).m_82541_().m_82490_(v.radius() + .10));
                var p2 = v.center().m_82549_(normal.m_82490_(v.radius()).m_82549_(side.m_82490_(Math.cos(end) * outerRadius)).m_82549_(up.m_82490_(Math.sin(end) * outerRadius)).m_82541_().m_82490_(v.radius() + .10));
                var p3 = v.center().m_82549_(normal.m_82490_(v.radius()).m_82549_(side.m_82490_(Math.cos(end) * innerRadius)).m_82549_(up.m_82490_(Math.sin(end) * innerRadius)).m_82541_().m_82490_(v.radius() + .10));
                if (hole(v, p0)) continue;
                quad(b, pose, 0x302d38, (int) (85 * Math.sin(age * Math.PI)), p0, p1, p2, p3);
            }
        }
    }

    private static void absorptionSeam(BufferBuilder b, PoseStack pose, Vec3 camera, Network.View v, double time) {
        var volume = FluidVisuals.volume(v);
        for (var opponent : v.opponents()) {
            var normal = opponent.center().m_82546_(v.center()).m_82541_();
            var boundary = FluidVisuals.boundary(v.center(), opponent.center(), v.radius(), opponent.radius(), v.strength(), opponent.strength());
            Vec3[] previous = new Vec3[2];
            // Scans the 47 interior latitude rows of the volume for the places where the signed
            // distance to the clash boundary changes sign.
            for (int latitude = 1; latitude < 48; latitude++) {
                double a0 = -Math.PI / 2 + Math.PI * latitude / 48;
                int found = 0;
                // At most two crossings are kept per row, one for each side of the seam loop.
                for (int longitude = 0; longitude < 96 && found < 2; longitude++) {
                    double y0 = Math.PI * longitude / 48, y1 = Math.PI * (longitude + 1) / 48;
                    Vec3 p0 = point(v, volume, v.radius() - .1, a0, y0, time), p1 = point(v, volume, v.radius() - .1, a0, y1, time);
                    double s0 = p0.m_82546_(boundary).m_82526_(normal) + FluidVisuals.waterBoundary(p0, time);
                    double s1 = p1.m_82546_(boundary).m_82526_(normal) + FluidVisuals.waterBoundary(p1, time);
                    if ((s0 < 0) == (s1 < 0)) continue;
                    // s0/(s0 - s1) is where the linearly interpolated signed value reaches zero.
                    // For example, s0 = .3 and s1 = -.1 gives .75 of the way from p0.
                    var hit = p0.m_165921_(p1, s0 / (s0 - s1));
                    // Crossings are joined to the same-index crossing of the previous row only
                    // when under 4 apart, which avoids bridging across the volume. The view colour
                    // goes on one side of the seam and the opponent colour on the other, each .05
                    // along the normal.
                    if (previous[found] != null && previous[found].m_82554_(hit) < 4) {
                        EnergyGeometry.segment(b, pose, camera, previous[found].m_82546_(normal.m_82490_(.05)), hit.m_82546_(normal.m_82490_(.05)), .025, v.color(), 64);
                        EnergyGeometry.segment(b, pose, camera, previous[found].m_82549_(normal.m_82490_(.05)), hit.m_82549_(normal.m_82490_(.05)), .025, opponent.color(), 64);
                    }
                    previous[found++] = hit;
                }
                // A row with no crossing breaks continuity, so the next row starts fresh.
                if (found == 0) { previous[0] = null; previous[1] = null; }
            }
        }
    }

    private static void shadowPuddle(BufferBuilder b, PoseStack pose, Network.View v, Network.Aperture hole, double time) {
        var normal = hole.center().m_82546_(v.center()).m_82541_();
        var side = normal.m_82537_(new Vec3(0, 1, 0)).m_82541_();
        // Aperture directions almost parallel to world up give a near-zero cross product, so a
        // fixed x axis is used instead.
        if (side.m_82556_() < .01) side = new Vec3(1, 0, 0);
        var up = side.m_82537_(normal).m_82541_();
        // The puddle grows linearly to full size over the 8 ticks after the aperture starts.
        double grow = FluidVisuals.clamp((time - hole.started()) / 8);
        for (int i = 0; i < 96; i++) {
            double a0 = Math.PI * i / 48, a1 = Math.PI * (i + 1) / 48;
            var p0 = shadowPoint(v, hole, normal, side, up, 1, a0, grow, time);
            var p1 = shadowPoint(v, hole, normal, side, up, 1, a1, grow, time);
            var c = shadowPoint(v, hole, normal, side, up, 0, a0, grow, time);
            // A 96-slice fan from the center to the rim, each slice a triangle sent as a
            // degenerate quad.
            quad(b, pose, 0x05030b, 145, c, p0, p1, p1);
        }
        for (int ring = 0; ring < 4; ring++) {
            // Four rings with periods 32, 43, 54 and 65 ticks drift outward from .15 to .95 of the
            // rim.
            double phase = (time / (32 + ring * 11) + ring * .25) % 1;
            for (int i = 0; i < 96; i++) {
                double a0 = Math.PI * i / 48, a1 = Math.PI * (i + 1) / 48;
                double radial = .15 + phase * .8;
                var p0 = shadowPoint(v, hole, normal, side, up, radial, a0, grow, time);
                var p1 = shadowPoint(v, hole, normal, side, up, radial + .015, a0, grow, time);
                var p2 = shadowPoint(v, hole, normal, side, up, radial + .015, a1, grow, time);
                var p3 = shadowPoint(v, hole, normal, side, up, radial, a1, grow, time);
                quad(b, pose, 0x413a50, (int) (100 * Math.sin(phase * Math.PI)), p0, p1, p2, p3);
            }
        }
        for (int i = 0; i < 14; i++) {
            double speed = 24 + Math.floorMod(i * 17, 39), progress = ((time - hole.started()) / speed + i * .317) % 1;
            // 14 tendrils extend past the rim from 1 to 1.65 of it, plus a .16 length. Each
            // wobbles slightly in angle.
            double angle = Math.PI * 2 * i / 14 + .12 * Math.sin(time * .021 + i * 2.1), lift = 1 + progress * .65, width = .16;
            var p0 = shadowPoint(v, hole, normal, side, up, lift, angle, grow, time);
            var p1 = shadowPoint(v, hole, normal, side, up, lift + width, angle, grow, time);
            var p2 = shadowPoint(v, hole, normal, side, up, lift + width, angle + .015, grow, time);
            var p3 = shadowPoint(v, hole, normal, side, up, lift, angle + .015, grow, time);
            quad(b, pose, 0x51435f, (int) (100 * Math.sin(progress * Math.PI)), p0, p1, p2, p3);
        }
    }

    private static Vec3 shadowPoint(Network.View v, Network.Aperture hole, Vec3 normal, Vec3 side, Vec3 up, double radial, double angle, double grow, double time) {
        double ripple = BarrierGeometry.shadowReach(angle, time - hole.started());
        // The outline is an ellipse 1.7 hole radii wide and 2.2 tall. It is scaled by radial, by
        // growth and by the time-varying reach from BarrierGeometry.shadowReach.
        var offset = side.m_82490_(Math.cos(angle) * hole.radius() * .85 * radial * grow * ripple).m_82549_(up.m_82490_(Math.sin(angle) * hole.radius() * 1.1 * radial * grow * ripple));
        // Projects the tangent offset onto the sphere. The height clamps to 0 once the offset
        // exceeds the radius.
        double height = Math.sqrt(Math.max(0, v.radius() * v.radius() - offset.m_82556_()));
        return v.center().m_82549_(normal.m_82490_(height)).m_82549_(offset).m_82549_(normal.m_82490_(Math.sin(time * .11 + radial * 14) * .014));
    }

    private static void breachShards(BufferBuilder b, PoseStack pose, Network.View v, Network.Aperture h, double time) {
        // Nothing is drawn for shadow apertures, for apertures whose end is not after their start,
        // or after the end time.
        if (h.shadow() || h.end() <= h.started() || time >= h.end()) return;
        double opening = time - h.started(), closing = h.end() - time;
        // Intensity rises over the first 10 ticks, holds at 1, and falls over the last 12. For
        // example, 5 ticks in gives .5, and 6 ticks before the end also gives .5.
        double intensity = opening < 10 ? Math.max(0, opening) / 10 : closing < 12 ? Math.max(0, closing) / 12 : 1;
        var normal = h.center().m_82546_(v.center()).m_82541_(); var side = normal.m_82537_(new Vec3(0,1,0)).m_82541_(); if (side.m_82556_() < .01) side = new Vec3(1,0,0); var up = side.m_82537_(normal).m_82541_();
        var fracture = BarrierGeometry.fracture(h.center(), h.started());
        for (int i = 0; i < fracture.length; i++) {
            // Each pair of consecutive fracture offsets, in units of the hole radius, forms a
            // triangle with the hole center. The modulo closes the outline back to the first
            // offset.
            double[] offset = fracture[i], next = fracture[(i + 1) % fracture.length];
            var tornCenter = h.center(); var tornA = tornCenter.m_82549_(side.m_82490_(offset[0] * h.radius())).m_82549_(up.m_82490_(offset[1] * h.radius())); var tornB = tornCenter.m_82549_(side.m_82490_(next[0] * h.radius())).m_82549_(up.m_82490_(next[1] * h.radius()));
            var center3 = v.center().m_82549_(tornCenter.m_82546_(v.center()).m_82541_().m_82490_(v.radius()));
            // The corners are pushed onto the sphere surface before the shard's centroid is taken.
            var a3 = v.center().m_82549_(tornA.m_82546_(v.center()).m_82541_().m_82490_(v.radius())); var b3 = v.center().m_82549_(tornB.m_82546_(v.center()).m_82541_().m_82490_(v.radius())); var shardCenter = center3.m_82549_(a3).m_82549_(b3).m_82490_(1.0 / 3);
            // The -3 × intensity drop is scaled by intensity again when applied, so the fall is 3
            // × intensity², for example .75 at intensity .5.
            var scatter = FluidVisuals.breachScatter(h.center(), h.started(), i).m_82520_(0, -intensity * 3, 0); double spin = intensity * (3 + i * .65), twist = intensity * (i - 2) * .5;
            Vec3[] points = {center3, a3, b3};
            for (int j = 0; j < 3; j++) {
                var p = points[j].m_82546_(shardCenter);
                double x = p.m_82526_(side), y = p.m_82526_(up), z = p.m_82526_(normal);
                // The shard is first rotated by twist about the normal and then by spin about the
                // side axis, all around its centroid.
                double twisted = x * Math.cos(twist) - y * Math.sin(twist), rotated = x * Math.sin(twist) + y * Math.cos(twist);
                points[j] = shardCenter.m_82549_(scatter.m_82490_(intensity)).m_82549_(side.m_82490_(twisted)).m_82549_(up.m_82490_(rotated * Math.cos(spin) - z * Math.sin(spin))).m_82549_(normal.m_82490_(rotated * Math.sin(spin) + z * Math.cos(spin)));
            }
            // Opposite windings with culling on make one side near-black and the other the view
            // colour.
            quad(b, pose, 0x030207, 255, points[0], points[2], points[1], points[1]);
            quad(b, pose, v.color(), 255, points[1], points[1], points[2], points[0]);
        }
    }

    private static void shatter(BufferBuilder b, PoseStack pose, ClientState.Collapse collapse, double age) {
        // The random source is seeded from the view's center and colour, so the same collapse
        // produces identical shards every frame. The draws below must keep their order for this to
        // hold.
        var v = collapse.view(); var random = new Random(v.center().hashCode() * 31L + v.color());
        for (int i = 0; i < 150; i++) {
            // A uniform y in [-1, 1] with a uniform angle gives directions spread evenly over the
            // sphere.
            double y = random.nextDouble() * 2 - 1, a = random.nextDouble() * Math.PI * 2, r = Math.sqrt(1 - y * y);
            var normal = new Vec3(Math.cos(a) * r, y, Math.sin(a) * r); var side = normal.m_82537_(new Vec3(0,1,0)).m_82541_(); if (side.m_82556_() < .01) side = new Vec3(1,0,0); var up = normal.m_82537_(side).m_82541_();
            // Shards fly out 1.5 to 4.5 × age past the radius and fall by 24 × age². They shrink
            // to 80% of their size by age 1.
            var center = v.center().m_82549_(normal.m_82490_(v.radius() + age * (1.5 + random.nextDouble() * 3))).m_82520_(0, -age * age * 24, 0); double scale = (.8 + random.nextDouble() * 1.5) * (1 - age * .2);
            double spin = age * (random.nextDouble() * 20 - 10); var ds = side.m_82490_(Math.cos(spin)).m_82549_(up.m_82490_(Math.sin(spin))).m_82490_(scale); var dh = up.m_82490_(Math.cos(spin)).m_82546_(side.m_82490_(Math.sin(spin))).m_82490_(scale);
            // Two thirds of the shards fold their second edge toward the normal, by an angle that
            // grows with age.
            if (i % 3 != 0) { double cover = age * (12 + random.nextDouble() * 14) * (i % 2 == 0 ? 1 : -1); dh = dh.m_82490_(Math.cos(cover)).m_82549_(normal.m_82490_(Math.sin(cover) * scale)); }
            // Alpha stays full until age .75 and then falls to 0 at age 1. For example, age .875
            // gives 127.
            int alpha = (int) (255 * Math.min(1, (1 - age) / .25));
            var p0 = center.m_82549_(ds); var p1 = center.m_82549_(dh); var p2 = center.m_82546_(ds).m_82546_(dh.m_82490_(.4));
            quad(b, pose, 0x030207, alpha, p0, p1, p2, p2); quad(b, pose, v.color(), alpha, p2, p2, p1, p0);
        }
    }

    /**
     * Emits the points in order with one colour and alpha. Every call in this class passes four
     * points to match QUADS mode.
     */
    private static void quad(BufferBuilder b, PoseStack pose, int color, int alpha, Vec3... points) { for (var point : points) EnergyGeometry.vertex(b, pose, point, color, alpha); }
}
