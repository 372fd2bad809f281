// Stand-in for Forge's net.minecraftforge.server.ServerLifecycleHooks: the running server, if any.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    private static MinecraftServer current;
    public static MinecraftServer getCurrentServer() { return current; }
    public static void setCurrentServer(MinecraftServer server) { current = server; }
}
