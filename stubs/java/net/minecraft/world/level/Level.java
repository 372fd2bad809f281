// Stand-in for Minecraft's net.minecraft.world.level.Level (1.20.1, SRG names where the mod uses them): block states, entities,
// game time, random and dimension. Light: sky light is 15 under open sky and 0 under an opaque block; block light spreads from
// emitting blocks, one level per block of distance.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level implements BlockAndTintGetter {
    public final boolean f_46443_;
    public final RandomSource f_46441_;
    private final ResourceKey<Level> dimension;
    protected long gameTime;
    /** Shared with a client level that mirrors this one. */
    protected final Map<Long, BlockState> blocks;
    protected final Set<BlockPos> emitters;
    protected final List<Entity> entities;

    protected Level(boolean clientSide, ResourceKey<Level> dimension, long seed, Map<Long, BlockState> blocks, Set<BlockPos> emitters, List<Entity> entities) {
        f_46443_ = clientSide; this.dimension = dimension; f_46441_ = RandomSource.create(seed);
        this.blocks = blocks; this.emitters = emitters; this.entities = entities;
    }
    protected Level(boolean clientSide, ResourceKey<Level> dimension, long seed) { this(clientSide, dimension, seed, new HashMap<>(), new HashSet<>(), new ArrayList<>()); }

    public long m_46467_() { return gameTime; }
    public ResourceKey<Level> m_46472_() { return dimension; }
    public abstract RegistryAccess m_9598_();
    /**
     * The same -64..320 range holds for every dimension here, while in Minecraft the nether and
     * the end span 0..256.
     */
    public int m_141937_() { return -64; }
    public int m_151558_() { return 320; }
    public boolean m_46805_(BlockPos pos) { return pos.m_123342_() >= m_141937_() && pos.m_123342_() < m_151558_(); }

    @Override public BlockState m_8055_(BlockPos pos) { return blocks.getOrDefault(pos.m_121878_(), Blocks.AIR); }
    @Override public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }
    public void setBlock(BlockPos pos, BlockState state) {
        BlockPos key = new BlockPos(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        if (state.isAir()) blocks.remove(key.m_121878_()); else blocks.put(key.m_121878_(), state);
        if (state.getLightEmission(this, key) > 0) emitters.add(key); else emitters.remove(key);
    }

    /**
     * Block light here is emission minus taxicab distance, even through walls, and sky light is
     * only 15 or 0; Minecraft spreads light around obstacles and dims it through water.
     */
    @Override public int m_45517_(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) {
            for (int y = pos.m_123342_() + 1; y < m_151558_(); y++) { BlockPos above = new BlockPos(pos.m_123341_(), y, pos.m_123343_()); if (m_8055_(above).m_60739_(this, above) >= 15) return 0; }
            return 15;
        }
        int light = 0;
        for (BlockPos e : emitters) {
            int distance = Math.abs(e.m_123341_() - pos.m_123341_()) + Math.abs(e.m_123342_() - pos.m_123342_()) + Math.abs(e.m_123343_() - pos.m_123343_());
            light = Math.max(light, m_8055_(e).getLightEmission(this, e) - distance);
        }
        return light;
    }

    /** Walks the ray block by block; the first block whose collision box the ray enters stops it. */
    public BlockHitResult m_45547_(ClipContext context) {
        // Samples every 0.05 blocks and always uses collision shapes, ignoring the context's block
        // and fluid modes; Minecraft steps through each block crossed and can stop at fluids.
        Vec3 from = context.from(), to = context.to();
        int steps = (int) Math.ceil(from.m_82554_(to) / 0.05);
        Set<Long> seen = new HashSet<>();
        for (int i = 0; i <= steps; i++) {
            BlockPos pos = BlockPos.m_274446_(from.m_165921_(to, steps == 0 ? 0 : (double) i / steps));
            if (!seen.add(pos.m_121878_())) continue;
            var shape = m_8055_(pos).m_60812_(this, pos);
            if (shape.m_83281_()) continue;
            var hit = shape.m_83215_().m_82338_(pos).clip(from, to);
            if (hit.isPresent()) return new BlockHitResult(hit.get(), pos, false);
        }
        return new BlockHitResult(to, BlockPos.m_274446_(to), true);
    }

    public List<Entity> getEntities() { return List.copyOf(entities); }
    public Map<Long, BlockState> blocks() { return blocks; }
    public Set<BlockPos> emitters() { return emitters; }
    public List<Entity> entities() { return entities; }
    public void addFreshEntity(Entity entity) { entity.setLevel(this); if (!entities.contains(entity)) entities.add(entity); }
    public void removeEntity(Entity entity) { entities.remove(entity); }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> result = new ArrayList<>();
        for (Entity e : getEntities()) if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().intersects(box) && filter.test(type.cast(e))) result.add(type.cast(e));
        return result;
    }
    /**
     * Keeps every entity, while Minecraft's two-argument form leaves out spectators.
     */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> true); }
}
