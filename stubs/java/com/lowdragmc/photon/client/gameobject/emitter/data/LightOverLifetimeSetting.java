// Stand-in for Photon's light-over-lifetime setting (ParticleConfig.lights): holds its flag and sky/block light.
package com.lowdragmc.photon.client.gameobject.emitter.data;

import com.lowdragmc.photon.client.gameobject.emitter.data.number.Constant;

/**
 * Only holds the flag and light values; Photon's setting also overrides each particle's lighting
 * while enabled.
 */
public class LightOverLifetimeSetting {
    private boolean enable;
    private Constant skyLight = new Constant(0), blockLight = new Constant(0);

    public void setEnable(boolean enable) { this.enable = enable; }
    public void setSkyLight(Constant skyLight) { this.skyLight = skyLight; }
    public void setBlockLight(Constant blockLight) { this.blockLight = blockLight; }
    public boolean isEnable() { return enable; }
    public Constant getSkyLight() { return skyLight; }
    public Constant getBlockLight() { return blockLight; }
}
