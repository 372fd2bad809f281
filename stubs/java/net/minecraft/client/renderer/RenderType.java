// Stand-in for Minecraft's RenderType: a named render state with its texture and UV offsets, possibly wrapping another type.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private final String name;
    private final ResourceLocation texture;
    private final float uOffset, vOffset;
    private final RenderType wrapped;

    public RenderType(String name, ResourceLocation texture, float uOffset, float vOffset, RenderType wrapped) {
        this.name = name; this.texture = texture; this.uOffset = uOffset; this.vOffset = vOffset; this.wrapped = wrapped;
    }

    /** energySwirl: the scrolling translucent shell texture, offset by (u, v). */
    public static RenderType m_110436_(ResourceLocation texture, float u, float v) {
        return new RenderType("energy_swirl", texture, u, v, null);
    }

    // host-only
    public String getName() { return name; }
    public ResourceLocation getTexture() { return texture; }
    public float getUOffset() { return uOffset; }
    public float getVOffset() { return vOffset; }
    /** The type this one wraps, or null. */
    public RenderType getWrapped() { return wrapped; }

    @Override public String toString() { return name + "[" + texture + ", " + uOffset + ", " + vOffset + (wrapped == null ? "" : ", " + wrapped) + "]"; }
}
