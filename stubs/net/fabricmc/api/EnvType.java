// Stand-in for Fabric Loader's EnvType (not served).
package net.fabricmc.api;

/** The side a class belongs to. */
public enum EnvType {
    CLIENT,
    SERVER
}
