// Stand-in for Minecraft's InputSupplier (class_7367, not served): opens a resource's content.
package net.minecraft;

import java.io.IOException;

/** Opens something on demand. */
@FunctionalInterface
public interface class_7367<T> {
    T get() throws IOException;
}
