// Stand-in for Particle Rain's CustomParticle: a weather particle built from ParticleData that falls by its gravity.
package pigcart.particlerain.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;

import pigcart.particlerain.config.ParticleData;

public class CustomParticle extends Particle {
    private final ParticleData data;

    public CustomParticle(ClientLevel level, double x, double y, double z, ParticleData data) {
        super(level, x, y, z);
        this.data = data;
        gravity = data.gravity;
        lifetime = data.lifetime;
        quadSize = data.size;
        alpha = data.opacity;
        if (data.tintType == ParticleData.TintType.CUSTOM && data.customTint != null)
            m_107253_(data.customTint.getRed() / 255F, data.customTint.getGreen() / 255F, data.customTint.getBlue() / 255F);
    }

    // host-only
    public ParticleData getData() { return data; }
    public float[] getColor() { return new float[] {rCol, gCol, bCol, alpha}; }
    public float getGravity() { return gravity; }
    public float getSize() { return quadSize; }
}
