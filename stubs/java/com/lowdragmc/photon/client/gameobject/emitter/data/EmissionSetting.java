// Stand-in for Photon's emission setting (ParticleConfig.emission): holds the emission rate and the bursts.
package com.lowdragmc.photon.client.gameobject.emitter.data;

import com.lowdragmc.photon.client.gameobject.emitter.data.number.Constant;

import java.util.List;

public class EmissionSetting {
    private Constant emissionRate = new Constant(10);
    private List<?> bursts = List.of();

    public void setEmissionRate(Constant emissionRate) { this.emissionRate = emissionRate; }
    public void setBursts(List<?> bursts) { this.bursts = bursts; }
    public Constant getEmissionRate() { return emissionRate; }
    public List<?> getBursts() { return bursts; }
}
