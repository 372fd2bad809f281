/*
 * Holds the client's latest synced views, energy links and clash HUD as static state, plus two
 * derived animations. accept replaces the views, turns spheres that vanished into five-second
 * collapse records, and retargets per-center blends so clash strengths ease in over 350 ms. visual
 * reads those blends at render time. weatherBlocked uses the views only while the last update is
 * under two seconds old.
 */
package net.mivotra.arcane;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.phys.Vec3;

public final class ClientState {
    public static List<Network.View> views = List.of();
    public static List<Network.Link> links = List.of();
    public static long received;
    private record Blend(double from, double target, long started) {
        double at(long time) {
            // Smoothstep over 350 ms: t is 0.5 at 175 ms and 0.15625 at 87.5 ms, so the value
            // eases in and out and then holds the target.
            double t = FluidVisuals.clamp((time - started) / 350.);
            t = t * t * (3 - 2 * t);
            return from + (target - from) * t;
        }
    }
    /**
     * Keyed by view center; after each update only the centers of views in the clash phase remain.
     */
    private static final Map<Vec3, Blend> pressures = new HashMap<>();

    public static Network.View visual(Network.View view, long time) {
        if (!view.phase().equals("clash")) return view;
        // Without a blend for a center, the server's strength is used as is.
        double strength = pressures.containsKey(view.center()) ? pressures.get(view.center()).at(time) : view.strength();
        List<Network.Pressure> opponents = view.opponents().stream()
                .map(o -> new Network.Pressure(o.center(), o.radius(), o.color(), pressures.containsKey(o.center()) ? pressures.get(o.center()).at(time) : o.strength()))
                .toList();
        return new Network.View(view.center(), view.radius(), view.color(), view.sphere(), view.water(), view.school(),
                view.phase(), view.progress(), view.owner(), view.holes(), view.rivals(), strength, opponents);
    }
    public static void resetVisuals() { views = List.of(); links = List.of(); collapses.clear(); pressures.clear(); received = 0; hud = Network.Hud.EMPTY; hudReceived = 0; }
    public record Collapse(Network.View view, long started) {}
    public static final List<Collapse> collapses = new ArrayList<>();
    /**
     * Age runs from 0 to 1 over 5000 ms, and pruneCollapses drops a record once it reaches 1.
     */
    public static double collapseAge(Collapse c, long time) { return Math.max(0, (time - c.started) / 5000.); }
    public static void pruneCollapses(long time) { collapses.removeIf(c -> collapseAge(c, time) >= 1); }
    public static Network.Hud hud = Network.Hud.EMPTY;
    public static long hudReceived;
    public static void acceptHud(Network.Hud update) { hud = update; hudReceived = System.currentTimeMillis(); }
    public static boolean weatherBlocked(Vec3 from, Vec3 to) {
        // Views older than two seconds never block weather.
        if (System.currentTimeMillis() - received > 2_000) return false;
        for (Network.View view : views) if (view.sphere()) {
            Vec3 a = from.m_82546_(view.center());
            Vec3 b = to.m_82546_(view.center());
            // Both points are taken relative to the sphere center; a start inside the sphere
            // blocks, otherwise the segment must cross it.
            if (a.m_82556_() <= view.radius() * view.radius() ||
                    Rules.crossesSphere(a.f_82479_, a.f_82480_, a.f_82481_, b.f_82479_, b.f_82480_, b.f_82481_, view.radius())) return true;
        }
        return false;
    }
    public static void accept(List<Network.View> update) { accept(update, List.of()); }
    public static void accept(List<Network.View> update, List<Network.Link> energy) {
        long time = System.currentTimeMillis();
        pruneCollapses(time);
        // A sphere counts as gone when no new sphere shares its center and radius, so a resize
        // also starts a collapse; after a gap over two seconds nothing collapses. At most 16
        // records are kept, and the oldest is dropped first.
        if (time - received < 2_000) for (Network.View old : views) if (old.sphere() && update.stream().noneMatch(
                v -> v.sphere() && v.center().equals(old.center()) && v.radius() == old.radius())) {
            if (collapses.size() >= 16) collapses.remove(0);
            collapses.add(new Collapse(old, time));
        }
        pressures.keySet().removeIf(center -> update.stream().noneMatch(v -> v.phase().equals("clash") && v.center().equals(center)));
        for (Network.View v : update) if (v.phase().equals("clash")) {
            Blend old = pressures.get(v.center());
            // Starting from the current blended value rather than the old target stops an update
            // that arrives mid-animation from jumping.
            pressures.put(v.center(), new Blend(old == null ? v.strength() : old.at(time), v.strength(), time));
        }
        views = List.copyOf(update);
        links = List.copyOf(energy);
        received = time;
    }
}
