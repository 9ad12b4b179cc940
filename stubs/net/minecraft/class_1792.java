// Stand-in for Minecraft's Item (class_1792, not served).
package net.minecraft;

/** An item. */
public record class_1792(String name) {
}
