// Stand-in for Photon's shape setting (ParticleConfig.shape): holds the emitter shape.
package com.lowdragmc.photon.client.gameobject.emitter.data;

import com.lowdragmc.photon.client.gameobject.emitter.data.shape.Dot;

public class ShapeSetting {
    private Object shape = new Dot();

    public void setShape(Dot shape) { this.shape = shape; }
    public Object getShape() { return shape; }
}
