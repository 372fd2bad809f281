// Stand-in for Photon's material setting (ParticleConfig.material): holds the material, cull/depth flags and blend mode.
package com.lowdragmc.photon.client.gameobject.emitter.data;

import com.lowdragmc.photon.client.gameobject.emitter.data.material.BlendMode;
import com.lowdragmc.photon.client.gameobject.emitter.data.material.TextureMaterial;

/**
 * Only holds the material, flags and blend mode; Photon's setting also applies blend, cull and
 * depth state around drawing.
 */
public class MaterialSetting {
    private final BlendMode blendMode = new BlendMode();
    private TextureMaterial material;
    private boolean cull = true, depthTest = true, depthMask = true;

    public void setMaterial(TextureMaterial material) { this.material = material; }
    public void setCull(boolean cull) { this.cull = cull; }
    public void setDepthTest(boolean depthTest) { this.depthTest = depthTest; }
    public void setDepthMask(boolean depthMask) { this.depthMask = depthMask; }
    public BlendMode getBlendMode() { return blendMode; }
    public TextureMaterial getMaterial() { return material; }
    public boolean isCull() { return cull; }
    public boolean isDepthTest() { return depthTest; }
    public boolean isDepthMask() { return depthMask; }
}
