// Stand-in for Minecraft's ResourcePack (class_3262, not served): what a pack serves.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;
import java.util.function.BiConsumer;

/** A resource pack. */
public interface class_3262 extends AutoCloseable {

    /** A file at the pack's root, or null. */
    class_7367<InputStream> method_14410(String... segments);

    /** A resource, or null. */
    class_7367<InputStream> method_14405(class_3264 type, class_2960 id);

    /** Lists the resources of a namespace under a path prefix. */
    void method_14408(class_3264 type, String namespace, String prefix, class_7664 consumer);

    /** The namespaces it has resources in. */
    Set<String> method_14406(class_3264 type);

    /** A section of its metadata, or null. */
    <T> T method_14407(class_7677<T> serializer) throws IOException;

    /** Its id, title and source. */
    class_9224 method_56926();

    @Override
    void close();

    /** Takes the resources a listing finds. */
    @FunctionalInterface
    interface class_7664 extends BiConsumer<class_2960, class_7367<InputStream>> {}
}
