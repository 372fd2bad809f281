// Stand-in for Minecraft's net.minecraft.core.Direction (1.20.1, SRG names): the six block faces.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    public enum Axis { X, Y, Z }
    final int dx, dy, dz;
    Direction(int dx, int dy, int dz) { this.dx = dx; this.dy = dy; this.dz = dz; }
    public Axis m_122434_() { return dx != 0 ? Axis.X : dy != 0 ? Axis.Y : Axis.Z; }
}
