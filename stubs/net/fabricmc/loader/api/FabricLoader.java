// Stand-in for Fabric Loader's FabricLoader (not served): reads every fabric.mod.json on the class path,
// gives the game and config folders, the mods' mixin configs and their entrypoints by key.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The loader: the mods found on the class path and what their fabric.mod.json declares. */
public final class FabricLoader {

    private static FabricLoader instance;

    private final List<JsonObject> mods = new ArrayList<>();

    private FabricLoader() {
        try {
            for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read fabric.mod.json", e);
        }
    }

    /** The loader of this game instance. */
    public static synchronized FabricLoader getInstance() {
        if (instance == null) instance = new FabricLoader();
        return instance;
    }

    /** The game folder: the working folder, as the game's launcher sets it. */
    public Path getGameDir() {
        return Path.of("").toAbsolutePath();
    }

    /** The folder where mods keep their configuration: {@code config} under the game folder. */
    public Path getConfigDir() {
        return getGameDir().resolve("config");
    }

    /** The mixin config names of every mod. */
    public List<String> getMixinConfigs() {
        List<String> configs = new ArrayList<>();
        for (JsonObject mod : mods) {
            if (mod.has("mixins")) mod.getAsJsonArray("mixins").forEach(e -> configs.add(e.getAsString()));
        }
        return configs;
    }

    /** New instances of the classes that every mod names under {@code key}. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        return getEntrypoints(null, key, type);
    }

    /** New instances of the classes that the mod {@code modId} (any mod when null) names under {@code key}. */
    public <T> List<T> getEntrypoints(String modId, String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        for (JsonObject mod : mods) {
            if (modId != null && !modId.equals(mod.get("id").getAsString())) continue;
            JsonObject declared = mod.getAsJsonObject("entrypoints");
            if (declared == null || !declared.has(key)) continue;
            for (JsonElement name : declared.getAsJsonArray(key)) {
                try {
                    entrypoints.add(type.cast(Class.forName(name.getAsString())
                            .getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not create entrypoint " + name.getAsString(), e);
                }
            }
        }
        return entrypoints;
    }
}
