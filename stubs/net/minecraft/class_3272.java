// Stand-in for Minecraft's PackResourceMetadata (class_3272, not served): the "pack" section of pack.mcmeta,
// with the serializer that the game reads it through.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

/** A pack's description and the pack formats it supports. */
public record class_3272(class_2561 description, class_6489.FormatRange supportedFormats) {

    /** Reads {@code "pack": {"description": "...", "pack_format": n}}. */
    public static final class_7677<class_3272> SERIALIZER = new class_7677<>("pack", new Codec<>() {
        @Override
        public <T> DataResult<class_3272> parse(DynamicOps<T> ops, T input) {
            return ops.get(input, "description").flatMap(ops::getStringValue).flatMap(description ->
                    ops.get(input, "pack_format").flatMap(ops::getNumberValue).flatMap(format ->
                            DataResult.success(new class_3272(class_2561.method_43470(description),
                                    new class_6489.FormatRange(format.intValue(), format.intValue())))));
        }
    });
}
