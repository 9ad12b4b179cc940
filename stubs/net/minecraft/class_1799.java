// Stand-in for Minecraft's ItemStack (class_1799, not served).
package net.minecraft;

/** A stack of one item. */
public record class_1799(class_1792 item) {
}
