/*
 * A lazily created singleton that owns the mod's folder under the Fabric config directory and the
 * config.json file inside it, which it reads and writes with Gson. load() must run first: it
 * creates the folder and its subfolders, then reads the file or writes a fresh default, and until
 * then getConfig() returns null. save(), snapshot() and restore() all work on the same in-memory
 * TotemConfig. getActiveProfile() and listFiles() are read helpers over that object and over the
 * folders.
 */
package net.dorvino.bettertotems.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.dorvino.bettertotems.BetterTotemsClient;

@Environment(EnvType.CLIENT)
public class ConfigManager {

    private static ConfigManager instance;
    /**
     * Pretty printing keeps config.json readable. Snapshots use the same instance, so they share
     * the file's format.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path configDir;
    private final Path configFile;
    private TotemConfig config;

    private ConfigManager() {
        // Only the paths are computed here. No folders exist on disk until load() or save()
        // creates them.
        configDir  = FabricLoader.getInstance().getConfigDir().resolve(BetterTotemsClient.MOD_ID);
        configFile = configDir.resolve("config.json");
    }

    public static ConfigManager getInstance() {
        if (instance == null) instance = new ConfigManager();
        return instance;
    }

    public void load() {
        try {
            if (!Files.exists(configDir)) Files.createDirectories(configDir);

            // The mod folder was created just above, so each of these only needs one level.
            // createDirectories would also create missing parents.
            for (Path d : new Path[]{ getTexturesDir(), getSoundsDir(),
                                       getTotemsDir(),  getCacheDir() }) {
                if (!Files.exists(d)) Files.createDirectories(d);
            }

            BetterTotemsClient.LOGGER.info("QBT: drop totem PNGs into:     {}", getTotemsDir().toAbsolutePath());
            BetterTotemsClient.LOGGER.info("QBT: drop totem OGG sounds into: {}", getSoundsDir().toAbsolutePath());

            if (Files.exists(configFile)) {
                try (Reader r = Files.newBufferedReader(configFile)) {
                    // Gson fills in a TotemConfig built with its no-arg constructor, so a file
                    // without a "profiles" key keeps the generated Default profile.
                    config = GSON.fromJson(r, TotemConfig.class);
                }
                // fromJson returns null for an empty file. That case becomes a fresh default
                // config.
                if (config == null) config = new TotemConfig();
                // Entries whose id is null get a fresh UUID, so getActiveProfile can match them by
                // id.
                for (TotemProfile p : config.profiles)
                    if (p.id == null) p.id = UUID.randomUUID().toString();
            } else {
                config = new TotemConfig();
                // Writes the defaults at once, so the file exists on the next launch.
                save();
            }
        } catch (IOException | JsonParseException e) {
            BetterTotemsClient.LOGGER.error("Failed to load config", e);
            config = new TotemConfig();
        }
    }

    public void save() {
        try {
            if (!Files.exists(configDir)) Files.createDirectories(configDir);
            // Opening the writer replaces any existing contents of config.json.
            try (Writer w = Files.newBufferedWriter(configFile)) {
                GSON.toJson(config, w);
            }
        } catch (IOException e) {
            BetterTotemsClient.LOGGER.error("Failed to save config", e);
        }
    }

    public TotemConfig getConfig() { return config; }

    /** The config as it is now, for {@link #restore}. */
    public String snapshot() { return GSON.toJson(config); }

    /** Puts back a config taken by {@link #snapshot} and saves it. */
    public void restore(String snapshot) {
        // Replaces the whole config object. Profile objects fetched before the restore are no
        // longer part of the live config.
        config = GSON.fromJson(snapshot, TotemConfig.class);
        save();
    }

    public TotemProfile getActiveProfile() {
        // Returns null when there is no config yet or it has no profiles.
        if (config == null || config.profiles == null || config.profiles.isEmpty()) return null;
        // If activeProfileId is null or matches no profile, for example after that profile was
        // deleted, the first profile in the list is returned instead.
        if (config.activeProfileId != null) {
            for (TotemProfile p : config.profiles)
                if (config.activeProfileId.equals(p.id)) return p;
        }
        return config.profiles.get(0);
    }

    public Path getConfigDir()  { return configDir; }
    public Path getSoundsDir()  { return configDir.resolve("sounds");  }
    public Path getTexturesDir(){ return configDir.resolve("textures"); }
    public Path getTotemsDir()  { return configDir.resolve("totems");  }
    public Path getCacheDir()   { return configDir.resolve("cache");   }

    /**
     * The extension is given without its dot and compared case-insensitively, so "png" matches
     * "Totem.PNG". Only the folder's direct regular files are listed, with no subfolders.
     */
    public List<Path> listFiles(Path dir, String extension) {
        List<Path> results = new ArrayList<>();
        // A missing folder yields an empty list rather than an error.
        if (!Files.isDirectory(dir)) return results;
        try (Stream<Path> stream = Files.list(dir)) {
            stream.filter(Files::isRegularFile)
                  .filter(p -> p.getFileName().toString().toLowerCase()
                                 .endsWith("." + extension))
                  .forEach(results::add);
        } catch (IOException e) {
            // On a listing error, whatever was gathered before the failure is still sorted and
            // returned, which may be nothing.
            BetterTotemsClient.LOGGER.warn("Failed to list {}: {}", dir, e.getMessage());
        }
        // Sorting ignores case, so "a.png", "B.png" and "c.png" come out in that order.
        results.sort((a, b) -> a.getFileName().toString()
                                .compareToIgnoreCase(b.getFileName().toString()));
        return results;
    }
}
