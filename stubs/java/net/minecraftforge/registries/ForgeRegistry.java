// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistry: a registry keyed by its ResourceKey; every one is findable by key.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private static final Map<ResourceKey<?>, ForgeRegistry<?>> ALL = new LinkedHashMap<>();
    private final ResourceKey<Registry<V>> key;
    private final Map<ResourceLocation, V> values = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();

    public ForgeRegistry(ResourceKey<Registry<V>> key) { this.key = key; ALL.put(key, this); }

    @SuppressWarnings("unchecked")
    public static <V> ForgeRegistry<V> of(ResourceKey<? extends Registry<V>> key) { return (ForgeRegistry<V>) ALL.get(key); }
    public static Collection<ForgeRegistry<?>> all() { return ALL.values(); }
    public ResourceKey<Registry<V>> getRegistryKey() { return key; }

    @Override public void register(ResourceLocation id, V value) {
        if (values.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key);
        values.put(id, value); keys.put(value, id);
    }
    /**
     * Unknown values and ids give null in this stub, whereas Forge's registry falls back to its
     * default key or value when it has one.
     */
    @Override public ResourceLocation getKey(V value) { return keys.get(value); }
    @Override public V getValue(ResourceLocation id) { return values.get(id); }
    @Override public boolean containsKey(ResourceLocation id) { return values.containsKey(id); }
    @Override public Collection<V> getValues() { return values.values(); }
}
