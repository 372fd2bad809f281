// Stand-in for Particle Rain's ParticleData: the settings of one kind of weather particle.
package pigcart.particlerain.config;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class ParticleData {
    public enum TintType { NONE, CUSTOM }
    public enum RotationType { COPY_CAMERA, LOOKAT_PLAYER_Y, RELATIVE_VELOCITY }

    public float gravity = 1, windStrength, stormWindStrength, rotationAmount;
    public int lifetime = 200;
    public float size = 0.25F, opacity = 1;
    public List<String> spriteLocations = new ArrayList<>();
    public TintType tintType = TintType.NONE;
    public Color customTint = Color.WHITE;
    public RotationType rotationType = RotationType.COPY_CAMERA;

    public ParticleData() {}
}
