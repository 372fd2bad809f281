// Stand-in for Minecraft's OverlayTexture: the packed overlay coordinates (hurt/white flash) for entity vertices.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    /** NO_OVERLAY: u 0, v 10 packed as v << 16 | u. */
    public static final int f_118083_ = 655360;

    private OverlayTexture() {}
}
