// Stand-in for Minecraft's DustParticleEffect (class_2390, not served): coloured dust.
package net.minecraft;

/** Dust of one RGB colour ({@code 0xRRGGBB}) and size. */
public record class_2390(int color, float scale) implements class_2394 {
}
