/*
 * Imports a texture-pack ZIP for the client. importZip takes a folder name from the file name,
 * unpacks the archive under the configured totems directory and checks that the totem texture
 * landed at its fixed path. It then rewrites any model JSON with a non-16 texture_size, binds a
 * profile to the folder and saves the config. The steps run in this order because the texture
 * check and the patching both read the extracted files, not the archive. An extraction IOException
 * ends the import with null, while a model that cannot be patched is only logged and the import
 * goes on.
 */
package net.dorvino.bettertotems.resource;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.dorvino.bettertotems.BetterTotemsClient;
import net.dorvino.bettertotems.config.ConfigManager;
import net.dorvino.bettertotems.config.TotemConfig;
import net.dorvino.bettertotems.config.TotemProfile;

/**
 * Extracts a totem pack ZIP into
 * {@code <totemsDir>/<zip-name-without-ext>/}.
 *
 * <p>The totem_of_undying.png is expected at
 * {@code assets/minecraft/textures/item/totem_of_undying.png} inside the ZIP
 * (and therefore also at that path under the extraction root).
 * If a {@code .mcmeta} sibling exists the pack is logged as animated.
 */
@Environment(EnvType.CLIENT)
public final class TotemZipImporter {

    /**
     * Relative to the extraction root; importZip also appends ".mcmeta" to it to look for the
     * animation metadata file.
     */
    private static final String TOTEM_TEXTURE_PATH =
            "assets/minecraft/textures/item/totem_of_undying.png";

    /**
     * No instances; every member is static.
     */
    private TotemZipImporter() {}

    /**
     * Import {@code zipPath} into the totems directory.
     *
     * @param zipPath full path to the .zip file
     * @param cfgMgr  live ConfigManager (used to locate totemsDir + save)
     * @return the created/updated {@link TotemProfile}, or {@code null} on failure
     */
    public static TotemProfile importZip(Path zipPath, ConfigManager cfgMgr) {
        String zipName  = zipPath.getFileName().toString();
        // Only a lowercase ".zip" suffix is stripped, so "Pack.zip" gives "Pack" but "Pack.ZIP"
        // keeps its full name as both folder and profile name.
        String baseName = zipName.endsWith(".zip")
                ? zipName.substring(0, zipName.length() - 4) : zipName;

        BetterTotemsClient.LOGGER.info("QBT ZipImporter: importing '{}'", zipName);

        // Importing a file with the same name again extracts into the same folder, overwriting
        // matching files while leaving other files from the earlier import in place.
        Path extractDir = cfgMgr.getTotemsDir().resolve(baseName);

        try {
            extractZip(zipPath, extractDir);

            Path totemPng = extractDir.resolve(TOTEM_TEXTURE_PATH);
            // On this path the extracted files stay on disk, and no profile is created or changed.
            if (!Files.exists(totemPng)) {
                BetterTotemsClient.LOGGER.error(
                        "QBT ZipImporter: ZIP does not contain  {} \u2014 aborting",
                        TOTEM_TEXTURE_PATH);
                return null;
            }

            boolean animated = Files.exists(
                    extractDir.resolve(TOTEM_TEXTURE_PATH + ".mcmeta"));
            BetterTotemsClient.LOGGER.info(
                    "QBT ZipImporter: extraction OK \u2014 animated={}", animated);

            // Errors inside the patching step are caught and logged there, so it never makes
            // importZip return null.
            patchModelJsonTextureSizes(extractDir);

            TotemProfile profile = findOrCreateProfile(baseName, cfgMgr);

            // Stored as an absolute path string, the same form findOrCreateProfile builds when it
            // matches an existing profile on a later import.
            profile.totemPackDir       = extractDir.toAbsolutePath().toString();
            profile.useCustomTexture   = true;
            // Both single-file texture paths are cleared, so a reused profile keeps no earlier
            // value in them.
            profile.itemTexturePath    = null;
            profile.texturePath        = null;

            cfgMgr.save();
            BetterTotemsClient.LOGGER.info(
                    "QBT ZipImporter: profile '{}' ready \u2192 {}", profile.name, extractDir);
            return profile;

        } catch (IOException e) {
            BetterTotemsClient.LOGGER.error(
                    "QBT ZipImporter: failed to import '{}': {}", zipName, e.toString());
            return null;
        }
    }

    // Extraction

    private static void extractZip(Path zipPath, Path destDir) throws IOException {
        // The folder is created before the archive is opened, so a ZIP that cannot be read still
        // leaves an empty folder behind.
        Files.createDirectories(destDir);
        BetterTotemsClient.LOGGER.info("QBT ZipImporter: extracting to {}", destDir);
        try (ZipFile zip = new ZipFile(zipPath.toFile())) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            int count = 0;
            while (entries.hasMoreElements()) {
                ZipEntry entry   = entries.nextElement();
                // normalize collapses ".." segments, so an entry such as "../x.png" resolves
                // outside destDir, fails the startsWith check and is skipped rather than written.
                Path outPath = destDir.resolve(entry.getName()).normalize();
                if (!outPath.startsWith(destDir)) {
                    BetterTotemsClient.LOGGER.warn(
                            "QBT ZipImporter: skipping unsafe entry '{}'", entry.getName());
                    continue;
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(outPath);
                } else {
                    // Parents are created here too because an archive may list a file before its
                    // directory entry, or with no directory entry at all.
                    Files.createDirectories(outPath.getParent());
                    try (InputStream in = zip.getInputStream(entry)) {
                        Files.copy(in, outPath, StandardCopyOption.REPLACE_EXISTING);
                    }
                    // The count covers only files written, not directories or skipped entries.
                    count++;
                }
            }
            BetterTotemsClient.LOGGER.info("QBT ZipImporter: extracted {} files", count);
        }
    }

    // Profile management

    private static TotemProfile findOrCreateProfile(String name, ConfigManager cfgMgr) {
        TotemConfig config = cfgMgr.getConfig();
        // Matching by name or by this folder path means a profile renamed since its import is
        // still found through its folder.
        String packDir = cfgMgr.getTotemsDir().resolve(name).toAbsolutePath().toString();
        for (TotemProfile p : config.profiles) {
            // The first match in list order wins.
            if (name.equals(p.name) || packDir.equals(p.totemPackDir)) {
                BetterTotemsClient.LOGGER.info(
                        "QBT ZipImporter: reusing existing profile '{}'", name);
                return p;
            }
        }
        TotemProfile profile = new TotemProfile(name);
        config.profiles.add(profile);
        // Only a newly created profile is made active; a reused one leaves activeProfileId as it
        // was.
        config.activeProfileId = profile.id;
        BetterTotemsClient.LOGGER.info(
                "QBT ZipImporter: created new profile '{}'", name);
        return profile;
    }

    // Model JSON patching

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Walk every JSON model file under {@code assets/<ns>/models/} and, when
     * a non-standard {@code texture_size} field is found, scale all element UV
     * coordinates to the standard 16x16 grid, then remove {@code texture_size}.
     *
     * <p>Only the extracted copies are modified, never the original ZIP.
     */
    private static void patchModelJsonTextureSizes(Path extractDir) {
        Path assetsDir = extractDir.resolve("assets");
        // A pack with no assets folder has no models to patch.
        if (!Files.isDirectory(assetsDir)) return;

        try (Stream<Path> namespaces = Files.list(assetsDir)) {
            // Checked exceptions cannot leave these lambdas, so each level logs its own errors and
            // the scan moves on to the next namespace or file.
            namespaces.filter(Files::isDirectory).forEach(nsDir -> {
                Path modelsDir = nsDir.resolve("models");
                if (!Files.isDirectory(modelsDir)) return;

                try (Stream<Path> walk = Files.walk(modelsDir)) {
                    walk.filter(Files::isRegularFile)
                        .filter(p -> p.getFileName().toString().endsWith(".json"))
                        .forEach(jsonFile -> {
                            // Catching Exception keeps one malformed file, such as bad JSON or a
                            // field of the wrong type, from stopping the walk over the rest.
                            try { patchOne(jsonFile); }
                            catch (Exception ex) {
                                BetterTotemsClient.LOGGER.warn(
                                    "QBT ZipImporter: could not patch {}: {}",
                                    jsonFile.getFileName(), ex.getMessage());
                            }
                        });
                } catch (IOException ex) {
                    BetterTotemsClient.LOGGER.warn(
                        "QBT ZipImporter: walk error {}: {}", modelsDir, ex.getMessage());
                }
            });
        } catch (IOException ex) {
            BetterTotemsClient.LOGGER.warn(
                "QBT ZipImporter: patchModelJsonTextureSizes error: {}", ex.getMessage());
        }
    }

    /* Inspect one JSON model file; if it has a texture_size other than 16x16,
     * rewrite it with UVs scaled to 16x16 and remove the field. */
    private static void patchOne(Path jsonFile) throws IOException {
        String raw = Files.readString(jsonFile, StandardCharsets.UTF_8);
        // Gson returns null for empty input, which the check below treats as nothing to patch.
        JsonObject root = GSON.fromJson(raw, JsonObject.class);
        if (root == null || !root.has("texture_size")) return;

        JsonArray ts = root.getAsJsonArray("texture_size");
        if (ts == null || ts.size() < 2) return;

        float tW = ts.get(0).getAsFloat();
        float tH = ts.get(1).getAsFloat();
        // Sizes of zero or below would give infinite or negative scales, so such files are left
        // unchanged.
        if (tW <= 0 || tH <= 0 || (tW == 16f && tH == 16f)) return; // already standard

        // Example: texture_size [32,64] gives scaleX 0.5 and scaleY 0.25.
        float scaleX = 16f / tW;
        float scaleY = 16f / tH;

        BetterTotemsClient.LOGGER.info(
            "QBT ZipImporter: patching {} (texture_size=[{},{}], scale=[{},{}])",
            jsonFile.getFileName(), (int) tW, (int) tH, scaleX, scaleY);

        // Scale every element face UV
        JsonArray elements = root.getAsJsonArray("elements");
        if (elements != null) {
            for (JsonElement elem : elements) {
                JsonObject elemObj = elem.getAsJsonObject();
                JsonObject faces   = elemObj.getAsJsonObject("faces");
                if (faces == null) continue;
                for (Map.Entry<String, JsonElement> entry : faces.entrySet()) {
                    JsonObject face = entry.getValue().getAsJsonObject();
                    JsonArray uv = face.getAsJsonArray("uv");
                    if (uv == null || uv.size() < 4) continue;
                    // uv holds [u1,v1,u2,v2], with horizontal values at even indices and vertical
                    // ones at odd indices. With the example scales, [8,16,24,32] becomes
                    // [4,4,12,8].
                    for (int i = 0; i < 4; i++) {
                        float v = uv.get(i).getAsFloat();
                        v *= (i % 2 == 0) ? scaleX : scaleY;
                        // Rounds to three decimals. For example, with texture_size 48 the scale is
                        // 0.33333, so 5 becomes 1.66667 and is stored as 1.667.
                        uv.set(i, new JsonPrimitive(Math.round(v * 1000f) / 1000f));
                    }
                }
            }
        }

        // Remove the non-standard field after scaling
        root.remove("texture_size");

        // The file is rewritten in place with pretty printing, so its original formatting is lost.
        // Because texture_size is removed, a second run leaves the file unchanged.
        Files.writeString(jsonFile, GSON.toJson(root), StandardCharsets.UTF_8);
        BetterTotemsClient.LOGGER.info("QBT ZipImporter: patched {}", jsonFile.getFileName());
    }
}
