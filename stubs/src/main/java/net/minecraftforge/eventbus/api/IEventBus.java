// Stand-in for Forge 47 (not served here): an event bus.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    <T extends Event> void addListener(Consumer<T> listener);

    void register(Object target);

    /**
     * Host-side: hands the event to every listener of its type; true when it ends up cancelled.
     */
    boolean post(Event event);
}
