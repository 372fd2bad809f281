// Stand-in for Photon's Dot shape: particles start at the emitter's origin.
package com.lowdragmc.photon.client.gameobject.emitter.data.shape;

public class Dot {
}
