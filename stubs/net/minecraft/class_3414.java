// Stand-in for Minecraft's SoundEvent (class_3414, not served).
package net.minecraft;

/** A sound. */
public record class_3414(class_2960 id) {
}
