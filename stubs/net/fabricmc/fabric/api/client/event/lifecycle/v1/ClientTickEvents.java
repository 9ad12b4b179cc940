// Stand-in for Fabric API's ClientTickEvents (not served): END_CLIENT_TICK runs at the end of each client tick.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

/** Client tick events. */
public final class ClientTickEvents {

    /** Called by the client at the end of each tick. */
    public static final Event<EndTick> END_CLIENT_TICK = new Event<>(listeners -> client -> {
        for (EndTick listener : listeners) listener.onEndTick(client);
    });

    private ClientTickEvents() {}

    /** A listener of the end of a client tick. */
    @FunctionalInterface
    public interface EndTick {
        void onEndTick(class_310 client);
    }
}
