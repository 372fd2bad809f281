// Stand-in for Minecraft's net.minecraft.world.level.material.FluidState (1.20.1, SRG names): the fluid in a block and its level.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState(Fluid.EMPTY, 0), WATER = new FluidState(Fluid.WATER, 8);
    private final Fluid fluid;
    private final int amount;
    private FluidState(Fluid fluid, int amount) { this.fluid = fluid; this.amount = amount; }

    public boolean m_205070_(TagKey<Fluid> tag) { return fluid.is(tag); }
    /** A source is 8/9 of a block high, or full when the same fluid lies above. */
    public float m_76155_(BlockGetter level, BlockPos pos) { return fluid != Fluid.EMPTY && level.m_6425_(pos.m_7494_()).fluid == fluid ? 1 : amount / 9f; }
    public boolean isEmpty() { return fluid == Fluid.EMPTY; }
}
