// Stand-in for Minecraft's net.minecraft.core.Registry (1.20.1, SRG names): a keyed registry of values.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceKey<T>, Holder.Reference<T>> values = new HashMap<>();
    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    /**
     * Accepts values at any time; the game refuses registration once a registry is frozen.
     */
    public void register(ResourceKey<T> id, T value) { values.put(id, new Holder.Reference<>(id, value)); }
    public Holder.Reference<T> m_246971_(ResourceKey<T> id) {
        Holder.Reference<T> holder = values.get(id);
        if (holder == null) throw new IllegalStateException("Missing key in " + key + ": " + id);
        return holder;
    }
}
