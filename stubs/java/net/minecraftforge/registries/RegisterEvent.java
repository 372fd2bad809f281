// Stand-in for Forge's net.minecraftforge.registries.RegisterEvent: a mod-bus event posted once per registry while mods load.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
    private final ForgeRegistry<?> registry;
    public RegisterEvent(ForgeRegistry<?> registry) { this.registry = registry; }
    public ForgeRegistry<?> getRegistry() { return registry; }
}
