// Stand-in for Forge's net.minecraftforge.network.NetworkEvent: the context a packet handler runs in.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    public static class Context {
        private final NetworkDirection direction;
        private boolean handled;
        public Context(NetworkDirection direction) { this.direction = direction; }
        public NetworkDirection getDirection() { return direction; }
        /** The host runs handlers on its main thread already, so queued work runs at once. */
        public CompletableFuture<Void> enqueueWork(Runnable work) { work.run(); return CompletableFuture.completedFuture(null); }
        public void setPacketHandled(boolean handled) { this.handled = handled; }
        public boolean getPacketHandled() { return handled; }
    }
}
