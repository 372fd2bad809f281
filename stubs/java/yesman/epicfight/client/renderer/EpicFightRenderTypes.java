// Stand-in for Epic Fight's EpicFightRenderTypes: the triangulated variant of a render type, for drawing its meshes.
package yesman.epicfight.client.renderer;

import net.minecraft.client.renderer.RenderType;

public final class EpicFightRenderTypes {
    private EpicFightRenderTypes() {}

    /** A render type wrapping the given one, drawn in triangles. */
    public static RenderType makeTriangulated(RenderType type) {
        return new RenderType("triangulated_" + type.getName(), type.getTexture(), type.getUOffset(), type.getVOffset(), type);
    }
}
