// Stand-in for Minecraft's SimpleParticleType (class_2400, not served).
package net.minecraft;

/** A particle type without options. */
public record class_2400(String name) implements class_2394 {
}
