// Stand-in for Photon's Gradient colour function: wraps one GradientColor started from a single ARGB colour.
package com.lowdragmc.photon.client.gameobject.emitter.data.number.color;

public class Gradient {
    private final GradientColor gradientColor;

    public Gradient(int argb) { gradientColor = new GradientColor(argb); }

    public GradientColor getGradientColor() { return gradientColor; }
}
