/*
 * Checks what starting the client leaves in the mod folder. Each test begins with that folder
 * deleted and a new class_310, which must create the four subfolders and a config.json holding a
 * Default profile; constructing another class_310 loads config.json again.
 */
package net.dorvino.bettertotems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;

import net.dorvino.bettertotems.config.ConfigManager;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

class StartTest extends GameTestBase {

    @Test
    void startMakesTheFoldersAndTheDefaultProfile() throws IOException {
        for (String dir : new String[]{"textures", "sounds", "totems", "cache"})
            assertTrue(Files.isDirectory(MOD_DIR.resolve(dir)), dir);
        String json = Files.readString(MOD_DIR.resolve("config.json"));
        assertTrue(json.contains("\"name\": \"Default\""), json);
        assertEquals("Default", profile().name);
    }

    @Test
    void aProfileWithoutIdGetsOneWhenLoadedAndABrokenConfigGivesTheDefaults() throws IOException {
        // A profile written without an id is accepted and is given one on load.
        Files.writeString(MOD_DIR.resolve("config.json"),
                "{\"modEnabled\": false, \"profiles\": [{\"name\": \"Old\"}]}");
        new class_310();
        assertEquals(false, ConfigManager.getInstance().getConfig().modEnabled);
        assertEquals("Old", profile().name);
        assertNotNull(profile().id);

        // Truncated JSON cannot be parsed, so loading falls back to the defaults: mod enabled and
        // one Default profile.
        Files.writeString(MOD_DIR.resolve("config.json"), "{\"modEnabled\": false, \"profiles\": [{\"name\": ");
        new class_310();
        assertEquals(true, ConfigManager.getInstance().getConfig().modEnabled);
        assertEquals("Default", profile().name);
    }
}
