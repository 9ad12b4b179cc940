// Stand-in for Minecraft's ParticleEffect (class_2394, not served).
package net.minecraft;

/** What a particle looks like. */
public interface class_2394 {
}
