// Stand-in for Photon's RendererSetting: holds the render mode and the shade, block-UV and bloom flags.
package com.lowdragmc.photon.client.gameobject.emitter.data;

/**
 * Only holds the render mode and flags; Photon's setting also decides how particles are drawn and
 * bloomed.
 */
public class RendererSetting {
    public static final class Particle {
        public enum Mode { Billboard, Horizontal, Vertical, Speed }
        private Particle() {}
    }

    private Particle.Mode renderMode = Particle.Mode.Billboard;
    private boolean shade = true, useBlockUV = true, bloomEffect;

    public void setRenderMode(Particle.Mode renderMode) { this.renderMode = renderMode; }
    public void setShade(boolean shade) { this.shade = shade; }
    public void setUseBlockUV(boolean useBlockUV) { this.useBlockUV = useBlockUV; }
    public void setBloomEffect(boolean bloomEffect) { this.bloomEffect = bloomEffect; }
    public Particle.Mode getRenderMode() { return renderMode; }
    public boolean isShade() { return shade; }
    public boolean isUseBlockUV() { return useBlockUV; }
    public boolean isBloomEffect() { return bloomEffect; }
}
