// Stand-in for Minecraft's net.minecraft.client.renderer.GameRenderer (1.20.1, SRG names): the camera, the hand renderer and the
// built-in shaders.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");
    private final Camera camera = new Camera();
    public final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();
    public Camera m_109153_() { return camera; }
    public static ShaderInstance m_172811_() { return POSITION_COLOR; }
}
