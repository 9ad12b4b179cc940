// Stand-in for Minecraft's Identifier (class_2960, not served): a namespace and a path.
package net.minecraft;

/** A resource identifier, {@code namespace:path}. */
public record class_2960(String namespace, String path) {

    public static class_2960 method_60655(String namespace, String path) {
        return new class_2960(namespace, path);
    }

    /** The namespace. */
    public String method_12836() {
        return namespace;
    }

    /** The path. */
    public String method_12832() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
