// Stand-in for Mod Menu's ModMenuApi (not served): the `modmenu` entrypoint type.
package com.terraformersmc.modmenu.api;

/** A mod's Mod Menu entrypoint. */
public interface ModMenuApi {
    /** The factory of the mod's config screen. */
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
