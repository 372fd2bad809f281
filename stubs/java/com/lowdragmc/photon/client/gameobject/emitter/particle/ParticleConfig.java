// Stand-in for Photon's ParticleConfig: the emitter's start values and its setting groups, holding what is set.
package com.lowdragmc.photon.client.gameobject.emitter.particle;

import com.lowdragmc.photon.client.gameobject.emitter.data.ColorOverLifetimeSetting;
import com.lowdragmc.photon.client.gameobject.emitter.data.EmissionSetting;
import com.lowdragmc.photon.client.gameobject.emitter.data.LightOverLifetimeSetting;
import com.lowdragmc.photon.client.gameobject.emitter.data.MaterialSetting;
import com.lowdragmc.photon.client.gameobject.emitter.data.PhysicsSetting;
import com.lowdragmc.photon.client.gameobject.emitter.data.RendererSetting;
import com.lowdragmc.photon.client.gameobject.emitter.data.ShapeSetting;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.Constant;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.NumberFunction3;

/**
 * Only holds values: in the shown stubs the emitter reads just maxParticles and each TileParticle
 * just the start lifetime, speed, size, rotation and colour, so every other setting here changes
 * nothing, whereas Photon's emitter uses them to spawn, time, move and draw particles.
 */
public class ParticleConfig {
    public enum Space { Local, World }

    public final EmissionSetting emission = new EmissionSetting();
    public final ShapeSetting shape = new ShapeSetting();
    public final RendererSetting renderer = new RendererSetting();
    public final MaterialSetting material = new MaterialSetting();
    public final ColorOverLifetimeSetting colorOverLifetime = new ColorOverLifetimeSetting();
    public final LightOverLifetimeSetting lights = new LightOverLifetimeSetting();
    public final PhysicsSetting physics = new PhysicsSetting();

    private boolean looping = true, parallelUpdate, parallelRendering;
    private int duration = 100, maxParticles = 1000;
    private Constant startLifetime = new Constant(100), startSpeed = new Constant(1), startColor = new Constant(-1);
    private NumberFunction3 startSize = new NumberFunction3(0.1, 0.1, 0.1), startRotation = new NumberFunction3(0, 0, 0);
    private Space simulationSpace = Space.Local;

    public void setLooping(boolean looping) { this.looping = looping; }
    public void setDuration(int duration) { this.duration = duration; }
    public void setMaxParticles(int maxParticles) { this.maxParticles = maxParticles; }
    public void setParallelUpdate(boolean parallelUpdate) { this.parallelUpdate = parallelUpdate; }
    public void setParallelRendering(boolean parallelRendering) { this.parallelRendering = parallelRendering; }
    public void setStartLifetime(Constant startLifetime) { this.startLifetime = startLifetime; }
    public void setStartSpeed(Constant startSpeed) { this.startSpeed = startSpeed; }
    public void setStartSize(NumberFunction3 startSize) { this.startSize = startSize; }
    public void setStartRotation(NumberFunction3 startRotation) { this.startRotation = startRotation; }
    public void setSimulationSpace(Space simulationSpace) { this.simulationSpace = simulationSpace; }
    public void setStartColor(Constant startColor) { this.startColor = startColor; }

    public boolean isLooping() { return looping; }
    public int getDuration() { return duration; }
    public int getMaxParticles() { return maxParticles; }
    public boolean isParallelUpdate() { return parallelUpdate; }
    public boolean isParallelRendering() { return parallelRendering; }
    public Constant getStartLifetime() { return startLifetime; }
    public Constant getStartSpeed() { return startSpeed; }
    public NumberFunction3 getStartSize() { return startSize; }
    public NumberFunction3 getStartRotation() { return startRotation; }
    public Space getSimulationSpace() { return simulationSpace; }
    public Constant getStartColor() { return startColor; }
}
