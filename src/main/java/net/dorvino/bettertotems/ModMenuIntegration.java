/*
 * Gives Mod Menu a factory built from TotemConfigScreen's constructor. Mod Menu uses it to open
 * that screen, passing in the screen it is leaving as the parent.
 */
package net.dorvino.bettertotems;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.dorvino.bettertotems.gui.TotemConfigScreen;

@Environment(EnvType.CLIENT)
public class ModMenuIntegration implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return TotemConfigScreen::new;
    }
}
