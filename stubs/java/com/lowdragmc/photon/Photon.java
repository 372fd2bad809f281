// Stand-in for Photon's mod entry: on client setup it ticks every running emitter at the end of each client tick.
package com.lowdragmc.photon;

import com.lowdragmc.photon.client.gameobject.emitter.particle.ParticleEmitter;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public final class Photon {
    private Photon() {}

    /** Called by the host loader when the mod "photon" is loaded. */
    public static void init() {
        MinecraftForge.EVENT_BUS.addListener(Photon::clientTick);
    }

    private static void clientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        for (ParticleEmitter emitter : ParticleEmitter.running()) emitter.tick();
    }
}
