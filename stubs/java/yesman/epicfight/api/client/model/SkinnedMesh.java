// Stand-in for Epic Fight's SkinnedMesh: a mesh posed by an armature's joints; drawPosed records each draw.
package yesman.epicfight.api.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class SkinnedMesh implements Mesh {
    /** One drawPosed call: a copy of the pose matrix and everything else passed. */
    public record Draw(Matrix4f pose, VertexConsumer consumer, DrawingFunction function, int light, float r, float g, float b, float a, int overlay, Armature armature, OpenMatrix4f[] poses) {}

    private final List<Draw> draws = new ArrayList<>();

    public void drawPosed(PoseStack pose, VertexConsumer consumer, DrawingFunction function, int light, float r, float g, float b, float a, int overlay, Armature armature, OpenMatrix4f[] poses) {
        draws.add(new Draw(new Matrix4f(pose.m_85850_().m_252922_()), consumer, function, light, r, g, b, a, overlay, armature, poses.clone()));
    }

    // host-only
    public List<Draw> getDraws() { return List.copyOf(draws); }
    public void clearDraws() { draws.clear(); }
}
