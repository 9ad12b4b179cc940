// Stand-in for DataFixerUpper's Codec (not served): parses a value from any serialized format.
package com.mojang.serialization;

/** Parses values of type A. */
public interface Codec<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);
}
