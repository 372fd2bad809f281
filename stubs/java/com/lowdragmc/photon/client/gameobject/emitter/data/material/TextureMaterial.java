// Stand-in for Photon's TextureMaterial: a particle texture with its alpha discard threshold.
package com.lowdragmc.photon.client.gameobject.emitter.data.material;

import net.minecraft.resources.ResourceLocation;

public class TextureMaterial {
    public ResourceLocation texture;
    public float discardThreshold = 0.01f;

    public TextureMaterial(ResourceLocation texture) { this.texture = texture; }
}
