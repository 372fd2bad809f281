/*
 * Registers the client lighting, school effect and clash HUD handlers on the given bus, adding the
 * Photon and Epic Fight hooks only when those mods are loaded.
 */
package net.mivotra.arcane;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;

public final class ClientBootstrap {
    public static void init(IEventBus bus) {
        DomainLighting.register(bus);
        NativeSchoolEffects.register(bus);
        ClashHud.register(bus);
        if (ModList.get().isLoaded("photon")) PhotonCompat.register(bus);
        if (ModList.get().isLoaded("epicfight")) EpicAuraCompat.register(bus);
    }
}
