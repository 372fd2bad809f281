/*
 * Draws client-side particle effects for domain views, clash links and collapses with Photon
 * emitters. On the end phase of each client tick, `tick` reads `ClientState`, builds a `Key` for
 * each visible effect and gets or creates a looping emitter for it through `emitter`. On even game
 * ticks it places particles by hand through `light`. Emitters whose key was not marked live that
 * tick are stopped and dropped, and a change of level clears them all. `register` must run once so
 * that `tick` receives client tick events.
 */
package net.mivotra.arcane;

import com.lowdragmc.photon.client.gameobject.emitter.data.RendererSetting;
import com.lowdragmc.photon.client.gameobject.emitter.data.material.TextureMaterial;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.Constant;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.NumberFunction3;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.color.Gradient;
import com.lowdragmc.photon.client.gameobject.emitter.data.shape.Dot;
import com.lowdragmc.photon.client.gameobject.emitter.particle.ParticleConfig;
import com.lowdragmc.photon.client.gameobject.emitter.particle.ParticleEmitter;
import com.lowdragmc.photon.client.gameobject.particle.TileParticle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class PhotonCompat {
    /**
     * One texture is shared by the material of every emitter this class creates.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation(ArcaneMod.ID, "textures/particle/fluid_glow.png");

    /**
     * Record equality means an emitter is reused only while center, phase, color and school all
     * match; changing any of them yields a new emitter, and the old one is removed at the end of
     * the tick because its key is no longer live.
     */
    private record Key(Vec3 center, String phase, int color, String school) {}

    /**
     * Touched only from `tick` and the helpers it calls; entries leave it through `stop` when
     * their key goes stale or the level changes.
     */
    private static final Map<Key, ParticleEmitter> emitters = new HashMap<>();
    /**
     * The level the current emitters belong to; `emitter` binds new emitters to it and `light`
     * takes its random source.
     */
    private static ClientLevel currentLevel;

    static void register(IEventBus bus) {
        MinecraftForge.EVENT_BUS.addListener(PhotonCompat::tick);
    }

    /**
     * Created emitters have an emission rate of zero and no bursts, so their only particles come
     * from `light`. They simulate in local space around the key's center, and each particle lives
     * four ticks with alpha fading in over the first quarter, holding to 0.6 and fading out.
     */
    private static ParticleEmitter emitter(Key key) {
        return emitters.computeIfAbsent(key, k -> {
            ParticleEmitter emitter = new ParticleEmitter();
            ParticleConfig c = emitter.config;
            c.setLooping(true);
            c.setDuration(20);
            c.setMaxParticles(2048);
            c.setParallelUpdate(false);
            c.setParallelRendering(false);
            c.setStartLifetime(new Constant(4));
            c.setStartSpeed(new Constant(0));
            c.setStartSize(new NumberFunction3(0.2, 0.2, 0.2));
            c.setStartRotation(new NumberFunction3(0, 0, 0));
            c.setSimulationSpace(ParticleConfig.Space.Local);
            c.emission.setEmissionRate(new Constant(0));
            c.emission.setBursts(List.of());
            c.shape.setShape(new Dot());
            c.renderer.setRenderMode(RendererSetting.Particle.Mode.Billboard);
            c.renderer.setShade(false);
            c.renderer.setUseBlockUV(false);
            c.renderer.setBloomEffect(false);
            TextureMaterial material = new TextureMaterial(TEXTURE);
            material.discardThreshold = 0.005f;
            c.material.setMaterial(material);
            c.material.setCull(false);
            c.material.setDepthTest(true);
            c.material.setDepthMask(false);
            c.material.getBlendMode().setEnableBlend(true);
            Gradient fade = new Gradient(-1);
            fade.getGradientColor().getAP().clear();
            fade.getGradientColor().addAlpha(0f, 0f);
            fade.getGradientColor().addAlpha(.25f, 1f);
            fade.getGradientColor().addAlpha(.6f, 1f);
            fade.getGradientColor().addAlpha(1f, 0f);
            c.colorOverLifetime.setEnable(true);
            c.colorOverLifetime.setColor(fade);
            c.lights.setEnable(true);
            c.lights.setSkyLight(new Constant(15));
            c.lights.setBlockLight(new Constant(15));
            c.physics.setEnable(false);
            // Captured in a local so the supplier keeps returning the level at creation time even
            // after `currentLevel` is reassigned.
            ClientLevel level = currentLevel;
            emitter.emmit(() -> level, new Vector3f((float) k.center.f_82479_, (float) k.center.f_82480_, (float) k.center.f_82481_), new Quaternionf(), new Vector3f(1));
            return emitter;
        });
    }

    private static void light(ParticleEmitter emitter, Vec3 center, Vec3 point, int color, double size, int alpha) {
        // Queued particles are counted with live ones so that one tick's batch cannot push past
        // the 2048 cap set on the config.
        if (emitter.getParticleAmount() + emitter.waitToAdded.size() >= 2048) return;
        // Example: alpha 300 clamps to 255 and color 0x12345678 masks to 0x345678, giving
        // 0xFF345678.
        int argb = (Math.max(0, Math.min(255, alpha)) << 24) | (color & 0xFFFFFF);
        // The shared config is updated before the particle is built from it, and the same color
        // and size are also set on the particle directly below.
        emitter.config.setStartColor(new Constant(argb));
        emitter.config.setStartSize(new NumberFunction3(size, size, size));
        TileParticle particle = new TileParticle(emitter, emitter.config, currentLevel.f_46441_);
        // Positions are stored relative to the key's center because the emitter was placed there
        // and simulates in local space.
        Vec3 local = point.m_82546_(center);
        particle.setLocalPos((float) local.f_82479_, (float) local.f_82480_, (float) local.f_82481_, true);
        particle.setSize(new Vector3f((float) size));
        particle.setRotation(new Vector3f(0));
        particle.setARGBColor(argb);
        particle.setInternalVelocity(new Vector3f());
        emitter.emitParticle(particle);
    }

    private static void stop(ParticleEmitter emitter) {
        // Queued particles are discarded first so none are added after removal.
        emitter.waitToAdded.clear();
        emitter.remove(true);
    }

    private static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        long now = System.currentTimeMillis();
        // Leaving a level, or having none, stops every emitter. Visuals reset except on the first
        // join, where `currentLevel` is null and `level` is not.
        if (level != currentLevel || level == null) {
            for (ParticleEmitter emitter : emitters.values()) stop(emitter);
            emitters.clear();
            if (currentLevel != null || level == null) ClientState.resetVisuals();
            currentLevel = level;
            if (level == null) return;
        }
        ClientState.pruneCollapses(now);
        Vec3 camera = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        Set<Key> live = new HashSet<>();
        double time = level.m_46467_();
        // Particles are placed only on even game ticks, but keys are still marked live on odd
        // ticks so their emitters survive; four-tick lifetimes let consecutive batches overlap.
        boolean emit = level.m_46467_() % 2 == 0;
        // If data is older than two seconds, views and links are skipped and their emitters are
        // removed at the end of the tick; collapses below still run.
        if (now - ClientState.received < 2000) {
            for (Network.View view : ClientState.views.stream().map(v -> ClientState.visual(v, now)).toList()) {
                // Skips views farther than radius plus 64 from the camera, compared as squared
                // distances, and adds no new view keys once eight are live.
                if (view.center().m_82557_(camera) >= Math.pow(view.radius() + 64, 2) || live.size() >= 8) continue;
                Key key = new Key(view.center(), view.phase(), view.color(), view.school());
                live.add(key);
                ParticleEmitter emitter = emitter(key);
                if (!emit) continue;

                // Ground ring: 200 samples at steps of π/100 cover the full circle, points for
                // which `Ground.rim` returns null are skipped, and the height bobs by 0.09 ±
                // 0.025.
                if (!view.sphere() && !view.phase().equals("clash") && !view.phase().equals("takeover")) {
                    for (int i = 0; i < 200; i++) {
                        Vec3 p = Ground.rim(level, view.center(), view.radius(), i * Math.PI / 100, view.water());
                        if (p != null) light(emitter, key.center, p.m_82520_(0, 0.09 + Math.sin(time * .08 + i * .15) * 0.025, 0), key.color, 0.35, 180);
                    }
                }

                // Two caps (sign −1 and 1) of 128 points each; `h` is a height on the sphere and
                // `r` the matching horizontal radius, with `max(0, …)` guarding `h` beyond the
                // radius.
                if (view.phase().equals("formation")) {
                    boolean colored = view.progress() > 0.6;
                    double progress = colored ? FluidVisuals.color(view.progress()) : FluidVisuals.black(view.progress());
                    for (int sign : new int[]{-1, 1}) for (int i = 0; i < 128; i++) {
                        double a = i * Math.PI / 64;
                        double h = view.radius() * FluidVisuals.flowFront(progress, a, time);
                        double r = Math.sqrt(Math.max(0, view.radius() * view.radius() - h * h));
                        Vec3 p = view.center().m_82520_(Math.cos(a) * r, sign * h, Math.sin(a) * r);
                        light(emitter, key.center, p, 0x25212E, 0.3, 145);
                    }
                }

                if (view.sphere()) {
                    if (!Set.of("shadow", "eldritch", "fire", "firedragon").contains(view.school())) {
                        DomainStructures.photon(view, time, (start, end, color, size, alpha) -> {
                            // Example: a segment of length 1.0 gives ceil(2.22) = 3 steps, so four
                            // points at fractions 0, 1/3, 2/3 and 1; size is at least 0.15 and
                            // alpha at most 130.
                            int steps = Math.max(1, (int) Math.ceil(start.m_82554_(end) / 0.45));
                            for (int j = 0; j <= steps; j++) light(emitter, key.center, start.m_165921_(end, (double) j / steps), color, Math.max(.15, size * 2), Math.min(130, alpha));
                        });
                    }
                    // Six motes orbit at 88% of the horizontal radius and up to 65% of the radius
                    // in height; each fades on its own cycle seeded by `i * 31`.
                    for (int i = 0; i < 6; i++) {
                        double a = time * .014 + i * Math.PI / 12;
                        double y = Math.sin(i * 2.3 + time * .009) * view.radius() * .65;
                        double r = Math.sqrt(Math.max(0, view.radius() * view.radius() - y * y)) * .88;
                        light(emitter, key.center, view.center().m_82520_(Math.cos(a) * r, y, Math.sin(a) * r), key.color, 0.3, (int) (100 * SchoolMotion.visibility(i * 31L, time)));
                    }
                }
            }
        }
        if (now - ClientState.received < 2000) {
            int i = 0;
            for (Network.Link link : ClientState.links) {
                // 4096 is 64 squared. The cap of 20 counts view keys too, and the `arc` index
                // advances only for accepted links, which keeps their keys distinct.
                if (link.a().m_82557_(camera) >= 4096 || live.size() >= 20) continue;
                Key key = new Key(link.a(), "clash_energy", link.colorA(), "arc" + i++);
                live.add(key);
                ParticleEmitter emitter = emitter(key);
                if (!emit) continue;
                // Four points a quarter turn apart orbit 0.55 blocks around the link's first end.
                for (int j = 0; j < 4; j++) {
                    double angle = time * .08 + j * Math.PI / 2;
                    Vec3 p = link.a().m_82520_(Math.cos(angle) * .55, Math.sin(time * .06 + j) * .7, Math.sin(angle) * .55);
                    light(emitter, key.center, p, link.colorA(), 0.2, 95);
                }
            }
        }
        for (ClientState.Collapse collapse : ClientState.collapses) {
            if (collapse.view().center().m_82557_(camera) >= Math.pow(collapse.view().radius() + 64, 2) || live.size() >= 24) continue;
            Network.View view = collapse.view();
            // The start time serves as the school so that separate collapses at the same center
            // keep separate emitters.
            Key key = new Key(view.center(), "shatter", view.color(), String.valueOf(collapse.started()));
            live.add(key);
            ParticleEmitter emitter = emitter(key);
            if (!emit) continue;
            double age = ClientState.collapseAge(collapse, now);
            // Seeding from the center hash keeps the 100 directions identical every tick; the
            // shell grows 4 per unit of age and sinks by 24·age². Example: at age 0.5 it is radius
            // + 2 wide, drops 6, with size 0.15 and alpha 100.
            Random random = new Random(view.center().hashCode());
            for (int i = 0; i < 100; i++) {
                double y = random.nextDouble() * 2 - 1, a = random.nextDouble() * Math.PI * 2, h = Math.sqrt(1 - y * y);
                Vec3 p = view.center().m_82520_(Math.cos(a) * h * (view.radius() + age * 4), y * (view.radius() + age * 4) - age * age * 24, Math.sin(a) * h * (view.radius() + age * 4));
                light(emitter, key.center, p, key.color, 0.3 * (1 - age), (int) (200 * (1 - age)));
            }
        }
        // Any emitter whose key was not added to `live` this tick is stopped and removed.
        emitters.entrySet().removeIf(entry -> {
            if (live.contains(entry.getKey())) return false;
            stop(entry.getValue());
            return true;
        });
    }
}
