// Stand-in for Photon's NumberFunction3: three numbers (x, y, z), e.g. a start size or rotation.
package com.lowdragmc.photon.client.gameobject.emitter.data.number;

import org.joml.Vector3f;

public class NumberFunction3 {
    public final Number x, y, z;

    public NumberFunction3(Number x, Number y, Number z) { this.x = x; this.y = y; this.z = z; }

    public Vector3f get() { return new Vector3f(x.floatValue(), y.floatValue(), z.floatValue()); }
}
