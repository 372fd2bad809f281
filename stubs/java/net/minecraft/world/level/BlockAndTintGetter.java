// Stand-in for Minecraft's net.minecraft.world.level.BlockAndTintGetter (1.20.1, SRG names): a block view that also answers light.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface BlockAndTintGetter extends BlockGetter {
    /** getBrightness: the sky or block light at a position, 0..15. */
    int m_45517_(LightLayer layer, BlockPos pos);
}
