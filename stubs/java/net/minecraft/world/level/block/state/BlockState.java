// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState (1.20.1, SRG names where the mod uses them):
// a block's collision shape, light emission, light blocking and fluid.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final String name;
    private final VoxelShape shape;
    private final int emission, lightBlock;
    private final FluidState fluid;

    public BlockState(String name, VoxelShape shape, int emission, int lightBlock, FluidState fluid) {
        this.name = name; this.shape = shape; this.emission = emission; this.lightBlock = lightBlock; this.fluid = fluid;
    }
    /**
     * Level and position are ignored here, while Minecraft lets a block compute its collision
     * shape from them.
     */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return shape; }
    public boolean m_60838_(BlockGetter level, BlockPos pos) { return shape == VoxelShape.block(); }
    public int m_60739_(BlockGetter level, BlockPos pos) { return lightBlock; }
    public int getLightEmission(BlockGetter level, BlockPos pos) { return emission; }
    public FluidState m_60819_() { return fluid; }
    public boolean isAir() { return name.equals("air"); }
    @Override public String toString() { return "Block{" + name + "}"; }
}
