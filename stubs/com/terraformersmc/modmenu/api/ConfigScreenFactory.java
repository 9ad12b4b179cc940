// Stand-in for Mod Menu's ConfigScreenFactory (not served).
package com.terraformersmc.modmenu.api;

import net.minecraft.class_437;

/** Creates a mod's config screen over a parent screen. */
@FunctionalInterface
public interface ConfigScreenFactory<S extends class_437> {
    S create(class_437 parent);
}
