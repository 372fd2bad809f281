// Stand-in for Mojang's RenderSystem: keeps the render state the renderer sets (blend, cull, depth, shader) so draws can be checked against it.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;

public final class RenderSystem {
    // Starts from OpenGL's defaults.
    private static boolean blend, defaultBlendFunc, cull, depthTest, depthMask = true;
    private static ShaderInstance shader;

    private RenderSystem() {}

    public static void enableBlend() { blend = true; }

    public static void disableBlend() { blend = false; }

    /** Alpha blending: source alpha, one minus source alpha. */
    public static void defaultBlendFunc() { defaultBlendFunc = true; }

    public static void enableCull() { cull = true; }

    public static void disableCull() { cull = false; }

    public static void enableDepthTest() { depthTest = true; }

    public static void depthMask(boolean write) { depthMask = write; }

    public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier.get(); }

    public static boolean isBlendEnabled() { return blend; }

    public static boolean isDefaultBlendFunc() { return defaultBlendFunc; }

    public static boolean isCullEnabled() { return cull; }

    public static boolean isDepthTestEnabled() { return depthTest; }

    public static boolean isDepthMaskEnabled() { return depthMask; }

    public static ShaderInstance getShader() { return shader; }
}
