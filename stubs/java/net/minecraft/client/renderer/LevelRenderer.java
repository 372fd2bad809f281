// Stand-in for Minecraft's net.minecraft.client.renderer.LevelRenderer (1.20.1, SRG names): records the block areas marked for
// re-meshing, and computes the packed light chunk meshing uses for a block (sky light << 20 | block light << 4).
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;

public class LevelRenderer {
    /** An area of blocks marked dirty: minimum and maximum corners. */
    public record Dirty(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {}
    private final List<Dirty> dirty = new ArrayList<>();

    public void m_109494_(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) { dirty.add(new Dirty(minX, minY, minZ, maxX, maxY, maxZ)); }
    public List<Dirty> dirty() { return dirty; }

    /** getLightColor: the light a block is meshed with. */
    public static int m_109537_(BlockAndTintGetter level, BlockState state, BlockPos pos) {
        int sky = level.m_45517_(LightLayer.SKY, pos);
        int block = level.m_45517_(LightLayer.BLOCK, pos);
        int emission = state.getLightEmission(level, pos);
        if (block < emission) block = emission;
        return sky << 20 | block << 4;
    }
}
