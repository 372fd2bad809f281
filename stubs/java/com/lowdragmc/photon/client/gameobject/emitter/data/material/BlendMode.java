// Stand-in for Photon's blend mode (MaterialSetting.getBlendMode()): holds whether blending is on.
package com.lowdragmc.photon.client.gameobject.emitter.data.material;

public class BlendMode {
    private boolean enableBlend = true;

    public void setEnableBlend(boolean enableBlend) { this.enableBlend = enableBlend; }
    public boolean isEnableBlend() { return enableBlend; }
}
