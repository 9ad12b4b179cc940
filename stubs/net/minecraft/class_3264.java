// Stand-in for Minecraft's ResourceType (class_3264, not served).
package net.minecraft;

/** What a pack's resources are for. */
public enum class_3264 {
    /** The client's resources (assets/). */
    field_14188
}
