// Stand-in for Minecraft's ClientWorld (class_638, not served): its entities by id, its random, and the
// particles and sounds spawned and played in it, kept so that a run can read them.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The world the client shows. */
public class class_638 {

    /** A particle spawned in the world. */
    public record Particle(class_2394 effect, double x, double y, double z, double vx, double vy, double vz) {}

    /** A sound played from an entity. */
    public record Sound(class_1297 source, class_3414 sound, class_3419 category, float volume, float pitch) {}

    public final class_5819 field_9229 = new class_5819();
    public final List<Particle> particles = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();
    private final Map<Integer, class_1297> entities = new HashMap<>();

    /** Adds an entity. */
    public void method_53875(class_1297 entity) {
        entities.put(entity.method_5628(), entity);
    }

    /** The entity with this id, or null. */
    public class_1297 method_8469(int id) {
        return entities.get(id);
    }

    /** Spawns a particle. */
    public void method_8406(class_2394 effect, double x, double y, double z, double vx, double vy, double vz) {
        particles.add(new Particle(effect, x, y, z, vx, vy, vz));
    }

    /** Plays a sound from an entity. */
    public void method_55116(class_1297 source, class_3414 sound, class_3419 category, float volume, float pitch) {
        sounds.add(new Sound(source, sound, category, volume, pitch));
    }
}
