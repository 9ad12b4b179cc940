// Stand-in for DataFixerUpper's DynamicOps (not served): reads values of one serialized format.
package com.mojang.serialization;

/** Reads the parts of a serialized value of type T. */
public interface DynamicOps<T> {
    /** The member {@code key} of a map value. */
    DataResult<T> get(T input, String key);

    DataResult<String> getStringValue(T input);

    DataResult<Number> getNumberValue(T input);
}
