// Stand-in for Fabric Loader's ClientModInitializer (not served): the `client` entrypoint type.
package net.fabricmc.api;

/** A mod's client entrypoint, run by the game client when it is created. */
@FunctionalInterface
public interface ClientModInitializer {
    /** Called once when the client starts. */
    void onInitializeClient();
}
