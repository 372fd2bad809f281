// Stand-in for Forge's net.minecraftforge.fml.ModList: which mods the game was started with.
package net.minecraftforge.fml;

import java.util.Set;

public final class ModList {
    private static ModList instance = new ModList(Set.of());
    private final Set<String> mods;
    private ModList(Set<String> mods) { this.mods = Set.copyOf(mods); }

    public static ModList get() { return instance; }
    public static void set(Set<String> mods) { instance = new ModList(mods); }
    public boolean isLoaded(String modId) { return mods.contains(modId); }
}
