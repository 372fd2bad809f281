// Stand-in for Minecraft's net.minecraft.world.phys.BlockHitResult (1.20.1): a ray that hit a block, or missed.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class BlockHitResult extends HitResult {
    private final boolean miss;
    private final BlockPos pos;
    public BlockHitResult(Vec3 location, BlockPos pos, boolean miss) { super(location); this.pos = pos; this.miss = miss; }
    @Override public Type m_6662_() { return miss ? Type.MISS : Type.BLOCK; }
    public BlockPos getBlockPos() { return pos; }
}
