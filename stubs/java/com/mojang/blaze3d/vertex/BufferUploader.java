// Stand-in for Mojang's BufferUploader: "draws" a finished batch by recording it with the render state in effect.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.client.renderer.ShaderInstance;

public final class BufferUploader {
    public record Draw(BufferBuilder.RenderedBuffer buffer, boolean blend, boolean cull, boolean depthTest, boolean depthMask, ShaderInstance shader) {}

    /** Every batch drawn so far, in order. */
    public static final List<Draw> drawn = new CopyOnWriteArrayList<>();

    private BufferUploader() {}

    /** drawWithShader: the state at upload applies to the whole batch; drawing needs a shader. */
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        if (RenderSystem.getShader() == null) throw new IllegalStateException("No shader set");
        drawn.add(new Draw(buffer, RenderSystem.isBlendEnabled(), RenderSystem.isCullEnabled(),
                RenderSystem.isDepthTestEnabled(), RenderSystem.isDepthMaskEnabled(), RenderSystem.getShader()));
    }

    public static void clear() { drawn.clear(); }
}
