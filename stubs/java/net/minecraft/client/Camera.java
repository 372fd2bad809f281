// Stand-in for Minecraft's net.minecraft.client.Camera (1.20.1, SRG names where the mod uses them): where the view is drawn from.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.f_82478_;
    public Vec3 m_90583_() { return position; }
    public void setPosition(Vec3 position) { this.position = position; }
}
