// Stand-in for Minecraft's ResourceMetadataSerializer (class_7677, not served): a pack.mcmeta section's name and codec.
package net.minecraft;

import com.mojang.serialization.Codec;

/** Reads one section of a pack's metadata. */
public record class_7677<T>(String comp_3436, Codec<T> comp_3437) {
}
