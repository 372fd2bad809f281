// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks (1.20.1): a few vanilla blocks, as their default states.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Fields are block states here, while Minecraft's Blocks holds Block objects, each with its own
 * default state.
 */
public final class Blocks {
    public static final BlockState AIR = new BlockState("air", VoxelShape.empty(), 0, 0, FluidState.EMPTY);
    public static final BlockState STONE = new BlockState("stone", VoxelShape.block(), 0, 15, FluidState.EMPTY);
    public static final BlockState GLASS = new BlockState("glass", VoxelShape.block(), 0, 0, FluidState.EMPTY);
    public static final BlockState TORCH = new BlockState("torch", VoxelShape.empty(), 14, 0, FluidState.EMPTY);
    public static final BlockState SLAB = new BlockState("stone_slab", VoxelShape.box(0, 0, 0, 1, .5, 1), 0, 0, FluidState.EMPTY);
    public static final BlockState WATER = new BlockState("water", VoxelShape.empty(), 0, 1, FluidState.WATER);
}
