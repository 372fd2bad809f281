/*
 * Finds the standable height of a block column near a reference height, and the farthest point
 * outward from a center along a given angle that can be reached under Rules.horizontalRadius.
 * Results are kept in a per-level cache that is emptied whenever the level's tick count moves into
 * a new 5-tick bucket. rim() walks inward from the radius and calls height() at each sample, so
 * both lookups share one cache. Both public methods are synchronized on the class because they
 * share the static cache map.
 */
package net.mivotra.arcane;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class Ground {
    /**
     * The map is weak on its Level keys, so a cache does not keep a dropped level reachable; it is
     * only touched from the synchronized methods.
     */
    private static final Map<Level, Cache> caches = new WeakHashMap<>();

    private record RimKey(Vec3 center, double radius, double angle, boolean water) {}
    private static final class Cache {
        /**
         * Long.MIN_VALUE never equals a tick count divided by 5, so the first call always takes
         * the reset branch and records the current bucket.
         */
        long tick = Long.MIN_VALUE;
        /**
         * The key is the packed column x, floored reference y and z; a NaN value (no surface
         * found) is cached like any other value.
         */
        final Map<Long, Double> heights = new HashMap<>();
        final Map<RimKey, Vec3> rims = new HashMap<>();
    }

    // Cached results are dropped every 5 game ticks.
    private static Cache cache(Level level) {
        Cache cache = caches.computeIfAbsent(level, l -> new Cache());
        // Ticks 100 to 104 all give bucket 20 and tick 105 gives 21, so an entry lives for at most
        // 5 ticks.
        long tick = level.m_46467_() / 5L;
        if (cache.tick != tick) {
            cache.tick = tick;
            cache.heights.clear();
            cache.rims.clear();
        }
        return cache;
    }

    public static synchronized double height(Level level, double x, double z, double reference) {
        // Math.floor is needed for negative coordinates, where a plain cast rounds toward zero: x
        // = -0.5 floors to -1, while a cast gives 0.
        int bx = (int) Math.floor(x), bz = (int) Math.floor(z), origin = (int) Math.floor(reference);
        Cache cache = cache(level);
        // Callers whose references fall in the same block share one entry, which was computed from
        // the first caller's exact reference.
        long key = BlockPos.m_121882_(bx, origin, bz);
        Double cached = cache.heights.get(key);
        if (cached != null) return cached;
        double value = surface(level, bx, bz, origin, reference);
        cache.heights.put(key, value);
        return value;
    }

    // Finds the walkable top (solid block or water surface) in the column closest to the reference height.
    private static double surface(Level level, int bx, int bz, int origin, double reference) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        double best = Double.NaN, distance = Double.POSITIVE_INFINITY;
        // The scan runs from 32 blocks above the origin down to 48 below, clamped to the range the
        // level reports.
        for (int y = Math.min(level.m_151558_() - 1, origin + 32);
             y >= Math.max(level.m_141937_(), origin - 48); y--) {
            pos.m_122178_(bx, y, bz);
            BlockState state = level.m_8055_(pos);
            VoxelShape shape = state.m_60812_(level, pos);
            double top;
            // Water counts only where the block above is not water, so a water column yields just
            // its surface.
            if (state.m_60819_().m_205070_(FluidTags.f_13131_) && !level.m_6425_(pos.m_7494_()).m_205070_(FluidTags.f_13131_))
                top = y + state.m_60819_().m_76155_(level, pos);
            else if (!shape.m_83281_() && level.m_8055_(pos.m_7494_()).m_60812_(level, pos.m_7494_()).m_83281_())
                top = y + shape.m_83297_(Direction.Axis.Y);
            else continue;
            double delta = Math.abs(top - reference);
            // The scan runs top-down and the comparison is strict, so on a tie the higher top
            // wins: for reference 64.5, the tops 66 and 63 are both 1.5 away, and 66 is kept.
            if (delta < distance) { distance = delta; best = top; }
        }
        // Returns NaN when no candidate exists in the range.
        return best;
    }

    public static synchronized Vec3 rim(Level level, Vec3 center, double radius, double angle, boolean inWater) {
        Cache cache = cache(level);
        RimKey key = new RimKey(center, radius, angle, inWater);
        // Uses containsKey rather than a null check, so a cached null (no rim found) is reused
        // instead of being recomputed.
        if (cache.rims.containsKey(key)) return cache.rims.get(key);
        Vec3 result = calculateRim(level, center, radius, angle, inWater);
        cache.rims.put(key, result);
        return result;
    }

    private static Vec3 calculateRim(Level level, Vec3 center, double radius, double angle, boolean inWater) {
        if (radius <= 0.0) return null;
        double cos = Math.cos(angle), sin = Math.sin(angle);
        // The walk goes from the full radius toward the center in 0.25 steps, so a radius of 1
        // tries 1, 0.75, 0.5, 0.25 and 0.
        for (double radial = radius; radial >= 0.0; radial -= 0.25) {
            double x = center.f_82479_ + cos * radial, z = center.f_82481_ + sin * radial;
            BlockPos pos = BlockPos.m_274561_(x, center.f_82480_, z);
            // In water mode, a water sample keeps the center's y, so underwater rims stay level
            // instead of dropping to the floor.
            double height = inWater && level.m_6425_(pos).m_205070_(FluidTags.f_13131_)
                ? center.f_82480_ : height(level, x, z, center.f_82480_);
            // A sample is accepted when its height exists, its vertical offset is within the
            // radius, and its distance fits Rules.horizontalRadius for that offset, with 0.001 of
            // slack for rounding.
            if (!Double.isNaN(height) && Math.abs(height - center.f_82480_) <= radius
                && radial <= Rules.horizontalRadius(radius, height - center.f_82480_) + 0.001)
                return new Vec3(x, height, z);
        }
        return null;
    }
}
