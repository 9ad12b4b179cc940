// Stand-in for Minecraft's ParticleManager (class_702, not served): keeps the emitters added to it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** The client's particles. */
public class class_702 {

    /** An emitter of particles around an entity. */
    public record Emitter(class_1297 entity, class_2394 effect, int count) {}

    public final List<Emitter> emitters = new ArrayList<>();

    /** Adds an emitter of {@code count} particles around {@code entity}. */
    public void method_3051(class_1297 entity, class_2394 effect, int count) {
        emitters.add(new Emitter(entity, effect, count));
    }
}
