package net.dorvino.bettertotems.manager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.dorvino.bettertotems.BetterTotemsClient;

/**
 * Manages loading of custom totem textures from PNG files at runtime.
 */
@Environment(EnvType.CLIENT)
public class TotemTextureManager {

    private final Map<String, class_2960> loadedTextures = new HashMap<>();
    private int textureCounter = 0;

    public void init() {
        // Nothing to set up; textures are loaded on demand
    }

    /**
     * Loads a PNG from the given path and registers it as a Minecraft texture.
     * Returns the texture identifier for use in rendering.
     */
    public class_2960 loadTexture(Path pngPath) {
        // The cache key is the absolute path string. A hit returns the existing id without
        // rereading the file, so changes on disk need unloadTexture with this same key first.
        String key = pngPath.toAbsolutePath().toString();
        if (loadedTextures.containsKey(key)) {
            return loadedTextures.get(key);
        }
        try (InputStream in = Files.newInputStream(pngPath)) {
            class_1011 image = class_1011.method_4309(in);
            // The label and the id both use the counter's current value, which is incremented only
            // once the id is built. For example, counter 3 gives totem_custom_3 for both and then
            // becomes 4. The counter is never reset, so ids stay distinct after unloading.
            String label = "totem_custom_" + textureCounter;
            class_1043 texture = new class_1043(() -> label, image);
            class_2960 id = class_2960.method_60655(BetterTotemsClient.MOD_ID, "totem_custom_" + (textureCounter++));
            class_310.method_1551().method_1531().method_4616(id, texture);
            loadedTextures.put(key, id);
            return id;
        } catch (IOException e) {
            BetterTotemsClient.LOGGER.error("Failed to load texture: {}", pngPath, e);
            // Failures are not cached. The caller gets null, and the next call reads the file
            // again.
            return null;
        }
    }

    /**
     * Unloads a previously loaded texture from the texture manager.
     */
    public void unloadTexture(String pathKey) {
        class_2960 id = loadedTextures.remove(pathKey);
        if (id != null) {
            class_310.method_1551().method_1531().method_4615(id);
        }
    }
}
