// Stand-in for Fabric API's Event (not served): listeners registered and called for real.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/** An event: listeners are registered, and the invoker calls them all in order. */
public final class Event<T> {

    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final T invoker;

    /** @param invokerFactory builds the invoker that calls every listener of the (live) list */
    public Event(Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(listeners);
    }

    /** Adds a listener. */
    public void register(T listener) {
        listeners.add(listener);
    }

    /** The invoker, which the game calls when the event happens. */
    public T invoker() {
        return invoker;
    }
}
