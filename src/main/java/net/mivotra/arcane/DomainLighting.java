/*
 * Overrides client-side light inside spherical domain fields. At the end of each client tick it
 * takes up to eight sphere views from ClientState, but only if they arrived within the last two
 * seconds. For each view it flood-fills a light map from emitting blocks plus seeded sources,
 * publishes the resulting list, and marks the old and new areas for re-render. brightness and
 * cameraLight read that list: inside a field, sky light is 0 and block light is at least 8, and
 * the darkest field wins where fields overlap. A change of client level discards all fields.
 */
package net.mivotra.arcane;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;

public final class DomainLighting {
    /**
     * light maps packed block positions to computed light, and any position that is absent counts
     * as 0.
     */
    private record Field(Vec3 center, double radius, Map<Long, Integer> light) {
        boolean contains(Vec3 point) { return point.m_82557_(center) <= radius * radius; }
    }
    private record Node(BlockPos pos, int light) {}

    /**
     * Replaced as a whole immutable list and never mutated, so readers iterate a complete
     * snapshot.
     */
    private static volatile List<Field> fields = List.of();
    private static ClientLevel level;
    /**
     * Holds the hash of the last built view set; it is reset to 0 on a level change, and since an
     * empty list hashes to 1, the next tick always rebuilds.
     */
    private static int signature;

    /**
     * The given bus is unused; the listener goes on the global Forge bus.
     */
    static void register(IEventBus ignored) { MinecraftForge.EVENT_BUS.addListener(DomainLighting::tick); }

    public static int brightness(BlockAndTintGetter world, LightLayer layer, BlockPos pos, int original) {
        // Levels that are not client-side keep their original light.
        if (world instanceof Level w && !w.f_46443_) return original;
        Vec3 point = Vec3.m_82512_(pos);
        int result = 15;
        boolean inside = false;
        for (Field field : fields) {
            if (!field.contains(point)) continue;
            inside = true;
            // For example, computed light of 12 in one field and 5 in another gives min(max(8,12),
            // max(8,5)) = 8, while the sky layer is always 0.
            result = Math.min(result, layer == LightLayer.SKY ? 0 : Math.max(8, field.light().getOrDefault(pos.m_121878_(), 0)));
        }
        return inside ? result : original;
    }

    /**
     * Returns -1 when there is no level or the camera is outside every field, meaning no override.
     */
    public static int cameraLight() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return -1;
        Vec3 point = mc.f_91063_.m_109153_().m_90583_();
        int value = 15;
        boolean inside = false;
        for (Field field : fields) {
            if (!field.contains(point)) continue;
            inside = true;
            value = Math.min(value, Math.max(8, field.light().getOrDefault(BlockPos.m_274446_(point).m_121878_(), 0)));
        }
        return inside ? value : -1;
    }

    /**
     * Both old and new bounds are refreshed, with a two-block margin, so areas leaving a field
     * lose the override and areas entering it gain it.
     */
    private static void dirty(List<Field> old, List<Field> current) {
        LevelRenderer renderer = Minecraft.m_91087_().f_91060_;
        ArrayList<Field> all = new ArrayList<>(old);
        all.addAll(current);
        for (Field field : all) {
            int radius = (int) Math.ceil(field.radius()) + 2;
            BlockPos center = BlockPos.m_274446_(field.center());
            renderer.m_109494_(center.m_123341_() - radius, center.m_123342_() - radius, center.m_123343_() - radius,
                    center.m_123341_() + radius, center.m_123342_() + radius, center.m_123343_() + radius);
        }
    }

    private static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        ClientLevel next = Minecraft.m_91087_().f_91073_;
        if (next != level) {
            fields = List.of();
            signature = 0;
            level = next;
        }
        if (level == null) return;

        // Views older than 2000 ms count as gone, which empties the fields.
        List<Network.View> views = System.currentTimeMillis() - ClientState.received < 2000
                ? ClientState.views.stream().filter(Network.View::sphere).limit(8).toList()
                : List.of();
        // Only centers and radii feed the hash, so other view changes are picked up by the
        // once-a-second rebuild.
        int hash = views.stream().map(view -> List.of(view.center(), view.radius())).toList().hashCode();
        // Rebuild when the set of fields changes, and once a second anyway to pick up block changes.
        if (hash == signature && level.m_46467_() % 20 != 0) return;

        List<Field> old = fields;
        List<Field> current = new ArrayList<>();
        for (var view : views) current.add(build(view));
        fields = List.copyOf(current);
        // The renderer is only invalidated when the view set or any rebuilt light map actually
        // differs.
        if (hash != signature || !old.equals(fields)) dirty(old, fields);
        signature = hash;
    }

    // Places a light source at the point, moving up past up to three opaque blocks.
    private static void seed(Network.View view, Vec3 point, int emission, Map<Long, Integer> light, PriorityQueue<Node> queue) {
        BlockPos pos = BlockPos.m_274446_(point);
        // Tries the point and at most two positions above it. If all three are fully opaque, or a
        // position falls outside the loaded area or the sphere, nothing is seeded.
        for (int up = 0; up < 3; up++) {
            if (!level.m_46805_(pos) || Vec3.m_82512_(pos).m_82557_(view.center()) > view.radius() * view.radius()) return;
            if (level.m_8055_(pos).m_60739_(level, pos) >= 15) {
                pos = pos.m_7494_();
                continue;
            }
            // A seed only raises light and never lowers a brighter existing value.
            if (emission > light.getOrDefault(pos.m_121878_(), 0)) {
                light.put(pos.m_121878_(), emission);
                queue.add(new Node(pos, emission));
            }
            return;
        }
    }

    private static Field build(Network.View view) {
        Map<Long, Integer> light = new HashMap<>();
        // Ordered brightest first, so each position settles at its highest reachable value before
        // dimmer paths reach it.
        PriorityQueue<Node> queue = new PriorityQueue<>(Comparator.comparingInt(Node::light).reversed());
        BlockPos origin = BlockPos.m_274446_(view.center());
        int radius = (int) Math.ceil(view.radius());
        // The cube around the center is scanned, but only loaded positions inside the sphere are
        // kept.
        for (int x = -radius; x <= radius; x++)
            for (int y = -radius; y <= radius; y++)
                for (int z = -radius; z <= radius; z++) {
                    BlockPos pos = origin.m_7918_(x, y, z);
                    if (!level.m_46805_(pos) || Vec3.m_82512_(pos).m_82557_(view.center()) > view.radius() * view.radius()) continue;
                    int emission = level.m_8055_(pos).getLightEmission(level, pos);
                    if (emission <= 0) continue;
                    light.put(pos.m_121878_(), emission);
                    queue.add(new Node(pos, emission));
                }
        // Seeds a 15 light 1.5 blocks above the center, 14 at each motif center, and for holy or
        // blood schools another 15 at 0.76 of the radius above the center.
        seed(view, view.center().m_82520_(0, 1.5, 0), 15, light, queue);
        for (var motif : VisualLayout.motifs(view, 0)) seed(view, motif.center(), 14, light, queue);
        if (view.school().equals("holy") || view.school().equals("blood")) seed(view, view.center().m_82520_(0, view.radius() * 0.76, 0), 15, light, queue);
        // Flood-fill from the brightest sources outward, dimming by each block's opacity.
        while (!queue.isEmpty()) {
            Node node = queue.remove();
            // Skips stale queue entries that have since been overtaken by a brighter value, and
            // values of 1 or less, which cannot spread.
            if (node.light() < light.getOrDefault(node.pos().m_121878_(), 0) || node.light() <= 1) continue;
            for (var direction : Direction.values()) {
                BlockPos pos = node.pos().m_121945_(direction);
                if (!level.m_46805_(pos) || Vec3.m_82512_(pos).m_82557_(view.center()) > view.radius() * view.radius()) continue;
                // Each step costs at least 1, and the target block's opacity when that is higher.
                // For example, 15 gives 14 into a block of opacity 0 or 1 and 12 into a block of
                // opacity 3.
                int value = node.light() - Math.max(1, level.m_8055_(pos).m_60739_(level, pos));
                if (value <= light.getOrDefault(pos.m_121878_(), 0)) continue;
                light.put(pos.m_121878_(), value);
                queue.add(new Node(pos, value));
            }
        }
        return new Field(view.center(), view.radius(), Map.copyOf(light));
    }
}
