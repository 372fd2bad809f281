// Stand-in for Forge's net.minecraftforge.registries.IForgeRegistry: ids to values and back.
package net.minecraftforge.registries;

import java.util.Collection;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    ResourceLocation getKey(V value);
    V getValue(ResourceLocation id);
    boolean containsKey(ResourceLocation id);
    Collection<V> getValues();
    void register(ResourceLocation id, V value);
}
