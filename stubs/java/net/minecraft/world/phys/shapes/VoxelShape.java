// Stand-in for Minecraft's net.minecraft.world.phys.shapes.VoxelShape (1.20.1, SRG names): here one box or none.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public final class VoxelShape {
    private static final VoxelShape EMPTY = new VoxelShape(null), BLOCK = new VoxelShape(new AABB(0, 0, 0, 1, 1, 1));
    private final AABB box;
    private VoxelShape(AABB box) { this.box = box; }
    /**
     * Minecraft provides empty, block and box through its Shapes class, not as methods of
     * VoxelShape.
     */
    public static VoxelShape empty() { return EMPTY; }
    public static VoxelShape block() { return BLOCK; }
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) { return new VoxelShape(new AABB(x1, y1, z1, x2, y2, z2)); }

    public boolean m_83281_() { return box == null; }
    public double m_83297_(Direction.Axis axis) {
        if (box == null) return Double.NEGATIVE_INFINITY;
        return switch (axis) { case X -> box.f_82291_; case Y -> box.f_82292_; case Z -> box.f_82293_; };
    }
    public AABB m_83215_() { if (box == null) throw new UnsupportedOperationException("No bounds for empty shape."); return box; }
}
