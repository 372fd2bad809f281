// Stand-in for Photon's GradientColor: a base RGB and alpha points (time, alpha), read by linear interpolation.
package com.lowdragmc.photon.client.gameobject.emitter.data.number.color;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.joml.Vector2f;

public class GradientColor {
    private final List<Vector2f> alphaPoints = new ArrayList<>();
    private final int rgb;

    /** Starts flat at the colour's alpha, with points at 0 and 1. */
    public GradientColor(int argb) {
        rgb = argb & 0xFFFFFF;
        float alpha = (argb >>> 24) / 255f;
        alphaPoints.add(new Vector2f(0, alpha));
        alphaPoints.add(new Vector2f(1, alpha));
    }

    /** The alpha points (x = time 0..1, y = alpha 0..1). */
    public List<Vector2f> getAP() { return alphaPoints; }

    public void addAlpha(float time, float alpha) {
        alphaPoints.add(new Vector2f(time, alpha));
        alphaPoints.sort(Comparator.comparingDouble(p -> p.x));
    }

    // host-only

    public int getRGB() { return rgb; }

    /** Alpha at time t (0..1), linear between the points; 1 with no points. */
    public float alphaAt(float t) {
        if (alphaPoints.isEmpty()) return 1;
        Vector2f prev = alphaPoints.get(0);
        if (t <= prev.x) return prev.y;
        for (Vector2f p : alphaPoints) {
            if (t <= p.x) return p.x == prev.x ? p.y : prev.y + (p.y - prev.y) * (t - prev.x) / (p.x - prev.x);
            prev = p;
        }
        return prev.y;
    }
}
