// Stand-in for Minecraft's RenderLayer: an extra layer drawn over an entity model (here a plain marker type).
package net.minecraft.client.renderer.entity.layers;

public class RenderLayer<T, M> {
}
