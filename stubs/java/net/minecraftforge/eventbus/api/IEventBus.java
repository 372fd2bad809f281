// Stand-in for Forge's net.minecraftforge.eventbus.api.IEventBus: listeners by event type; post returns whether the event was cancelled.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    <E extends Event> void addListener(Consumer<E> listener);
    /** Registers every static method of the class marked @SubscribeEvent. */
    void register(Class<?> subscriber);
    boolean post(Event event);
}
