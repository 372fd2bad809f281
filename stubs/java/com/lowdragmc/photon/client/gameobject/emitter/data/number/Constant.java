// Stand-in for Photon's Constant number function: holds one number.
package com.lowdragmc.photon.client.gameobject.emitter.data.number;

public class Constant {
    private final Number number;

    public Constant(Number number) { this.number = number; }

    public Number getNumber() { return number; }
}
