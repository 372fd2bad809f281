// Stand-in for Mojang's VertexConsumer: receives vertices one attribute at a time, each closed by endVertex.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public interface VertexConsumer {
    /** vertex(x, y, z): the position of the current vertex. */
    VertexConsumer m_5483_(double x, double y, double z);

    /** color(r, g, b, a), each 0..255. */
    VertexConsumer m_6122_(int r, int g, int b, int a);

    /** endVertex: the current vertex is complete. */
    void m_5752_();

    /** vertex(pose, x, y, z): the point moved by the pose matrix (w = 1). */
    default VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
        Vector4f p = pose.transform(new Vector4f(x, y, z, 1f));
        return m_5483_(p.x, p.y, p.z);
    }
}
