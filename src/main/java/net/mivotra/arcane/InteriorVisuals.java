/*
 * Draws the visuals inside a domain from a Network.View: a sun or moon box for holy or blood
 * schools, then DomainStructures for every school, then for shadow a pulsing dark overlay on the
 * exposed side faces of blocks inside the sphere. All vertices go through quad into
 * EnergyGeometry.vertex with the caller's BufferBuilder and PoseStack, so the caller owns the
 * buffer. The shadow face lists are kept in static state keyed by domain center, tied to one
 * client level, and rebuilt at most every 20 ticks per domain.
 */
package net.mivotra.arcane;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class InteriorVisuals {
    static void render(BufferBuilder b, PoseStack pose, Vec3 camera, Network.View v, double time) {
        // Blood domains get a moon and holy ones a sun, at the spot DomainLighting lights for both.
        if (v.school().equals("blood") || v.school().equals("holy")) {
            boolean moon = v.school().equals("blood");
            // The body scales with the domain: for radius 10 it has half-extents of 1.4, 1.4 and
            // 0.42 and sits 7.6 above the center.
            double size = v.radius() * .14; Vec3 center = v.center().m_82520_(0, v.radius() * .76, 0);
            cube(b, pose, camera, center, new Vec3(size, size, size * .3), moon ? 0xc7102b : 0xffda55);
            if (moon) for (int i = 0; i < 7; i++) {
                // The modulo arithmetic gives a fixed scatter: x steps of -4, -3, -2, -1, 0, 1, 2
                // and y steps of -3, 2, 0, -2, 3, 1, -1 for i = 0 to 6, in units of 0.17 and 0.20
                // of the size.
                double x = (i * 37 % 9 - 4) * size * .17, y = (i * 19 % 7 - 3) * size * .20;
                // Each patch is drawn twice, with s = -1 and s = 1, just beyond the front and back
                // faces (the z half-extent plus 0.015), so it shows from either side.
                for (int s : new int[]{-1, 1}) cube(b, pose, camera, center.m_82520_(x, y, s * (size * .3 + .015)), new Vec3(size * .12, size * .09, .025), i % 2 == 0 ? 0x720b20 : 0xee3148);
            }
        }
        DomainStructures.render(b, pose, camera, v, time);
        if (v.school().equals("shadow")) shadow(b, pose, v, time);
    }

    // Draws an opaque box, faces sorted back to front relative to the camera.
    private static void cube(BufferBuilder b, PoseStack pose, Vec3 camera, Vec3 center, Vec3 size, int color) {
        List<Vec3[]> faces = new ArrayList<>();
        double x = size.f_82479_, y = size.f_82480_, z = size.f_82481_;
        faces.add(new Vec3[]{center.m_82520_(-x,-y,-z), center.m_82520_(x,-y,-z), center.m_82520_(x,y,-z), center.m_82520_(-x,y,-z)});
        faces.add(new Vec3[]{center.m_82520_(-x,-y,z), center.m_82520_(x,-y,z), center.m_82520_(x,y,z), center.m_82520_(-x,y,z)});
        faces.add(new Vec3[]{center.m_82520_(-x,-y,-z), center.m_82520_(-x,-y,z), center.m_82520_(-x,y,z), center.m_82520_(-x,y,-z)});
        faces.add(new Vec3[]{center.m_82520_(x,-y,-z), center.m_82520_(x,-y,z), center.m_82520_(x,y,z), center.m_82520_(x,y,-z)});
        faces.add(new Vec3[]{center.m_82520_(-x,y,-z), center.m_82520_(x,y,-z), center.m_82520_(x,y,z), center.m_82520_(-x,y,z)});
        faces.add(new Vec3[]{center.m_82520_(-x,-y,-z), center.m_82520_(x,-y,-z), center.m_82520_(x,-y,z), center.m_82520_(-x,-y,z)});
        // Faces are ordered by the squared distance from the camera to their midpoint (the middle
        // of corners 0 and 2), farthest first, so nearer faces are emitted later.
        faces.sort(Comparator.comparingDouble((Vec3[] f) -> f[0].m_82549_(f[2]).m_82490_(.5).m_82557_(camera)).reversed());
        for (Vec3[] face : faces) {
            // The normal comes from the cross product of two edges; only its absolute components
            // are used, so the winding order does not affect the shade.
            Vec3 n = face[1].m_82546_(face[0]).m_82537_(face[2].m_82546_(face[0])).m_82541_();
            // The weight passed to FluidVisuals.mix is 0.9 for top and bottom faces, 0.75 for the
            // faces on the z axis and 0.65 for the faces on the x axis, which gives each side its
            // own shade.
            int shade = FluidVisuals.mix(0x16030a, color, .65 + .25 * Math.abs(n.f_82480_) + .1 * Math.abs(n.f_82481_));
            quad(b, pose, shade, 255, face);
        }
    }

    /**
     * Builds an eight-segment fan facing the camera, using a side axis and an up axis that are
     * both perpendicular to the view direction.
     */
    private static void disc(BufferBuilder b, PoseStack pose, Vec3 camera, Vec3 center, int color, double radius, int alpha) {
        Vec3 normal = camera.m_82546_(center).m_82541_();
        Vec3 side = normal.m_82537_(new Vec3(0, 1, 0)).m_82541_();
        // When the view direction is nearly vertical, the cross product with world up degenerates,
        // and the fixed x axis replaces it.
        if (side.m_82556_() < 0.01) side = new Vec3(1, 0, 0);
        Vec3 up = side.m_82537_(normal).m_82541_();
        for (int i = 0; i < 8; i++) {
            double a = i * Math.PI / 4, next = (i + 1) * Math.PI / 4;
            Vec3 one = center.m_82549_(side.m_82490_(Math.cos(a) * radius)).m_82549_(up.m_82490_(Math.sin(a) * radius));
            Vec3 two = center.m_82549_(side.m_82490_(Math.cos(next) * radius)).m_82549_(up.m_82490_(Math.sin(next) * radius));
            // The fourth vertex repeats the third, so each fan triangle fits the four-point quad
            // call.
            quad(b, pose, color, alpha, center, one, two, two);
        }
    }

    private record Face(Vec3 a, Vec3 b, Vec3 c, Vec3 d, Direction facing) {}
    /**
     * tick and radius record what the face list was built from; they are compared to decide when
     * to rebuild it.
     */
    private record Surfaces(long tick, double radius, List<Face> faces) {}
    private static final Map<Vec3, Surfaces> surfaces = new HashMap<>();
    /**
     * Records the level the cached faces came from, because block positions from another level
     * would be meaningless.
     */
    private static ClientLevel surfaceLevel;

    // Darkens the exposed side faces of blocks inside a shadow domain; the face list is rebuilt every 20 ticks.
    private static void shadow(BufferBuilder b, PoseStack pose, Network.View v, double time) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;
        if (surfaceLevel != level) { surfaces.clear(); surfaceLevel = level; }
        long tick = level.m_46467_();
        Surfaces cached = surfaces.get(v.center());
        // A rebuild happens when there is no entry, when the radius has changed, or when the entry
        // is 20 or more ticks old.
        if (cached == null || cached.radius() != v.radius() || tick - cached.tick() >= 20) {
            // The cache holds at most 8 centers; a ninth new center clears the whole map instead
            // of evicting a single entry.
            if (surfaces.size() >= 8 && !surfaces.containsKey(v.center())) surfaces.clear();
            List<Face> faces = new ArrayList<>();
            // The scan covers the enclosing cube and then keeps block centers inside the sphere;
            // radius 4.5 scans -5 to 5 on each axis, which is 1331 positions.
            int radius = (int) Math.ceil(v.radius());
            BlockPos origin = BlockPos.m_274446_(v.center());
            for (int x = -radius; x <= radius; x++) for (int z = -radius; z <= radius; z++) for (int y = -radius; y <= radius; y++) {
                BlockPos pos = origin.m_7918_(x, y, z);
                if (!level.m_46805_(pos) || pos.m_123342_() < level.m_141937_() || pos.m_123342_() >= level.m_151558_()
                    || Vec3.m_82512_(pos).m_82557_(v.center()) > v.radius() * v.radius()) continue;
                VoxelShape shape = level.m_8055_(pos).m_60812_(level, pos);
                if (shape.m_83281_()) continue;
                // The shape's bounds are moved to the block and widened by 0.006 on every side, so
                // the overlay sits just outside the real faces and does not flicker against them.
                AABB box = shape.m_83215_().m_82338_(pos);
                double x1 = box.f_82288_ - 0.006, x2 = box.f_82291_ + 0.006;
                double y1 = box.f_82289_ - 0.006, y2 = box.f_82292_ + 0.006;
                double z1 = box.f_82290_ - 0.006, z2 = box.f_82293_ + 0.006;
                for (Direction face : Direction.values()) {
                    if (face.m_122434_() == Direction.Axis.Y) continue;
                    BlockPos adjacent = pos.m_121945_(face);
                    // A face is treated as covered, and skipped, when the neighbor in that
                    // direction passes this state check.
                    if (level.m_8055_(adjacent).m_60838_(level, adjacent)) continue;
                    Face f = switch (face) {
                        case UP -> new Face(new Vec3(x1,y2,z1), new Vec3(x2,y2,z1), new Vec3(x2,y2,z2), new Vec3(x1,y2,z2), face);
                        case DOWN -> new Face(new Vec3(x1,y1,z1), new Vec3(x2,y1,z1), new Vec3(x2,y1,z2), new Vec3(x1,y1,z2), face);
                        case NORTH -> new Face(new Vec3(x1,y1,z1), new Vec3(x2,y1,z1), new Vec3(x2,y2,z1), new Vec3(x1,y2,z1), face);
                        case SOUTH -> new Face(new Vec3(x1,y1,z2), new Vec3(x2,y1,z2), new Vec3(x2,y2,z2), new Vec3(x1,y2,z2), face);
                        case WEST -> new Face(new Vec3(x1,y1,z1), new Vec3(x1,y1,z2), new Vec3(x1,y2,z2), new Vec3(x1,y2,z1), face);
                        case EAST -> new Face(new Vec3(x2,y1,z1), new Vec3(x2,y1,z2), new Vec3(x2,y2,z2), new Vec3(x2,y2,z1), face);
                    };
                    // A face is kept only when all four corners pass VisualLayout.contains; the
                    // list stops at 8192 faces, so in a large domain the faces reached late in the
                    // x, z, y scan order are dropped.
                    if (faces.size() < 8192 && VisualLayout.contains(v, f.a(), .01) && VisualLayout.contains(v, f.b(), .01)
                        && VisualLayout.contains(v, f.c(), .01) && VisualLayout.contains(v, f.d(), .01)) faces.add(f);
                }
            }
            // The stored list is an immutable copy, so later reads cannot change the cached entry.
            cached = new Surfaces(tick, v.radius(), List.copyOf(faces));
            surfaces.put(v.center(), cached);
        }
        // The alpha swings between 128 and 152, with one cycle about every 180 units of time.
        int alpha = (int) (140 + 12 * Math.sin(time * .035));
        for (Face f : cached.faces()) quad(b, pose, 0x030207, alpha, f.a(), f.b(), f.c(), f.d());
    }

    private static void quad(BufferBuilder b, PoseStack pose, int color, int alpha, Vec3... points) {
        for (Vec3 p : points) EnergyGeometry.vertex(b, pose, p, color, alpha);
    }
}
