// Stand-in for Photon's physics setting (ParticleConfig.physics): holds its enable flag.
package com.lowdragmc.photon.client.gameobject.emitter.data;

public class PhysicsSetting {
    private boolean enable;

    public void setEnable(boolean enable) { this.enable = enable; }
    public boolean isEnable() { return enable; }
}
