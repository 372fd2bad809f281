// Stand-in for Forge's net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext: the mod being constructed and its event bus.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

public final class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;
    private final IEventBus bus;
    public FMLJavaModLoadingContext(IEventBus bus) { this.bus = bus; }

    public static FMLJavaModLoadingContext get() { return current; }
    public static void set(FMLJavaModLoadingContext context) { current = context; }
    public IEventBus getModEventBus() { return bus; }
}
