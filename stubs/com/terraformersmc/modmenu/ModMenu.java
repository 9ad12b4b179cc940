// Stand-in for Mod Menu itself (not served): its part in a config-screen job, creating a mod's config screen
// from the mod's `modmenu` entrypoint with the current screen as parent, and showing it.
package com.terraformersmc.modmenu;

import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_437;

/** What Mod Menu does when a mod's Configure button is pressed. */
public final class ModMenu {

    private ModMenu() {}

    /** Opens the config screen of {@code modId}; returns it, or null when the mod has none. */
    public static class_437 openConfigScreen(String modId) {
        class_310 client = class_310.method_1551();
        for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints(modId, "modmenu", ModMenuApi.class)) {
            class_437 screen = api.getModConfigScreenFactory().create(client.field_1755);
            if (screen != null) {
                client.method_1507(screen);
                return screen;
            }
        }
        return null;
    }
}
