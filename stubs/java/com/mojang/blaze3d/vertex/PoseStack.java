// Stand-in for Mojang's PoseStack: a stack of transforms (position matrix and normal matrix) pushed and popped around drawing.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Pose(new Matrix4f(), new Matrix3f()));
    }

    /** pushPose: a copy of the current pose goes on top. */
    public void m_85836_() {
        Pose top = stack.peek();
        stack.push(new Pose(new Matrix4f(top.pose), new Matrix3f(top.normal)));
    }

    /** popPose */
    public void m_85849_() {
        if (stack.size() == 1) throw new IllegalStateException("Cannot pop the last pose");
        stack.pop();
    }

    /** translate */
    public void m_85837_(double x, double y, double z) {
        stack.peek().pose.translate((float) x, (float) y, (float) z);
    }

    /** scale: normals take the inverse scale. */
    public void m_85841_(float x, float y, float z) {
        Pose top = stack.peek();
        top.pose.scale(x, y, z);
        top.normal.scale(1 / x, 1 / y, 1 / z);
    }

    /** last */
    public Pose m_85850_() { return stack.peek(); }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        /** pose */
        public Matrix4f m_252922_() { return pose; }

        /** normal */
        public Matrix3f m_252943_() { return normal; }
    }
}
