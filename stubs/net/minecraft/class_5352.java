// Stand-in for Minecraft's ResourcePackSource (class_5352, not served).
package net.minecraft;

/** Where a pack comes from. */
public enum class_5352 {
    /** No particular source. */
    field_25347
}
