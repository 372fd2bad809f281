// Stand-in for Forge's net.minecraftforge.network.NetworkRegistry: creates named channels; a channel whose own version its
// predicates refuse cannot be made, as both sides would refuse the connection.
package net.minecraftforge.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    private static final Map<ResourceLocation, SimpleChannel> channels = new HashMap<>();

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        String v = version.get();
        if (!clientAccepts.test(v) || !serverAccepts.test(v)) throw new IllegalStateException("Channel " + name + " refuses its own version " + v);
        if (channels.containsKey(name)) throw new IllegalArgumentException("Network channel " + name + " already registered.");
        SimpleChannel channel = new SimpleChannel(name, v);
        channels.put(name, channel);
        return channel;
    }
    public static SimpleChannel channel(ResourceLocation name) { return channels.get(name); }
}
