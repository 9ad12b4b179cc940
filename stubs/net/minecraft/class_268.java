// Stand-in for Minecraft's scoreboard Team (class_268, not served).
package net.minecraft;

/** A scoreboard team. */
public record class_268(String name) {
}
