// Stand-in for Photon's colour-over-lifetime setting (ParticleConfig.colorOverLifetime): holds its flag and gradient.
package com.lowdragmc.photon.client.gameobject.emitter.data;

import com.lowdragmc.photon.client.gameobject.emitter.data.number.color.Gradient;

/**
 * Only holds the flag and gradient; Photon's setting also recolours each particle over its life.
 */
public class ColorOverLifetimeSetting {
    private boolean enable;
    private Gradient color = new Gradient(-1);

    public void setEnable(boolean enable) { this.enable = enable; }
    public void setColor(Gradient color) { this.color = color; }
    public boolean isEnable() { return enable; }
    public Gradient getColor() { return color; }
}
