// Stand-in for Minecraft's SoundCategory (class_3419, not served).
package net.minecraft;

/** The volume slider a sound belongs to. */
public enum class_3419 {
    /** Players. */
    field_15248,
    /** Neutral creatures. */
    field_15254
}
