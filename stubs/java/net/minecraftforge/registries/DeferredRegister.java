// Stand-in for Forge's net.minecraftforge.registries.DeferredRegister: collects a mod's entries and registers them when the
// registry's RegisterEvent reaches the mod bus it was hooked to.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private final List<RegistryObject<T>> view = new ArrayList<>();
    private boolean seen;

    private DeferredRegister(ResourceKey<? extends Registry<T>> key, String modid) { this.key = key; this.modid = modid; }
    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String modid) { return new DeferredRegister<>(key, modid); }
    public static <T> DeferredRegister<T> create(IForgeRegistry<T> registry, String modid) { return new DeferredRegister<>(((ForgeRegistry<T>) registry).getRegistryKey(), modid); }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        if (seen) throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        RegistryObject<T> object = new RegistryObject<>(new ResourceLocation(modid, name));
        if (entries.keySet().stream().anyMatch(o -> o.getId().equals(object.getId()))) throw new IllegalArgumentException("Duplicate registration " + name);
        entries.put(object, supplier);
        view.add(object);
        return (RegistryObject<I>) object;
    }

    public void register(IEventBus bus) { bus.addListener(this::add); }

    private void add(RegisterEvent event) {
        // Puts values straight into ForgeRegistry.of(key) rather than through the event, as Forge
        // does.
        if (!event.getRegistry().getRegistryKey().equals(key)) return;
        seen = true;
        ForgeRegistry<T> registry = ForgeRegistry.of(key);
        for (Map.Entry<RegistryObject<T>, Supplier<? extends T>> e : entries.entrySet()) {
            T value = e.getValue().get();
            registry.register(e.getKey().getId(), value);
            e.getKey().bind(value);
        }
    }

    public Collection<RegistryObject<T>> getEntries() { return Collections.unmodifiableList(view); }
}
