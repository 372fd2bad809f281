package net.mivotra.arcane;

import net.minecraft.world.phys.Vec3;

public final class BlockyVisuals {

/** Rounds each coordinate to the nearest multiple of grid. */
public static Vec3 snap(Vec3 point, double grid) {
// With grid 0.25, 1.26 becomes 1.25 and −0.125 becomes 0, since halves round up.
return new Vec3(Math.round(point.f_82479_ / grid) * grid,
Math.round(point.f_82480_ / grid) * grid,
Math.round(point.f_82481_ / grid) * grid);
}
}
