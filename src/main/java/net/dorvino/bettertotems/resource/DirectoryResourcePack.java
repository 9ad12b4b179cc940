/*
 * Exposes a directory on disk through the class_3262 methods: root requests join segments under
 * the directory, asset lookups map an id to assets/<namespace>/<path>, listing walks
 * assets/<namespace> and reports regular files under the prefix except .mcmeta files, and
 * namespaces are the subfolders of assets. Metadata sections come from the directory's
 * pack.mcmeta, with a built-in "pack" section as fallback. Nothing is cached: every call reads the
 * filesystem afresh and suppliers open a new stream when invoked, so only the info record is fixed
 * at construction.
 */
package net.dorvino.bettertotems.resource;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_155;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3262;
import net.minecraft.class_3264;
import net.minecraft.class_3272;
import net.minecraft.class_5352;
import net.minecraft.class_7367;
import net.minecraft.class_7677;
import net.minecraft.class_9224;
import net.dorvino.bettertotems.BetterTotemsClient;

/**
 * Serves an extracted totem pack directory as a synthetic resource pack.
 *
 * <h3>Expected directory layout</h3>
 * <pre>
 *   my_totem/
 *     pack.mcmeta
 *     assets/
 *       &lt;namespace&gt;/
 *         ...
 * </pre>
 *
 * <p>The directory name (not the pack.mcmeta description) is used in the
 * {@link #method_56926()} info id.
 */
@Environment(EnvType.CLIENT)
public final class DirectoryResourcePack implements class_3262 {

    /**
     * Root of the pack; every lookup, listing and metadata read resolves against it.
     */
    private final Path packDir;
    private final class_9224 info;

    public DirectoryResourcePack(Path packDir) {
        this.packDir = packDir;
        // Use the directory name as the stable pack id.
        String name = packDir.getFileName() != null
                ? packDir.getFileName().toString() : "qbt_pack";
        // For a directory /packs/my_totem the id becomes "qbt_dir_my_totem" and the title "QBT:
        // my_totem"; a root path with no file name falls back to "qbt_pack".
        this.info = new class_9224(
                "qbt_dir_" + name,
                class_2561.method_43470("QBT: " + name),
                class_5352.field_25347,
                Optional.empty()
        );
        BetterTotemsClient.LOGGER.info("QBT DirectoryResourcePack: created from {}", packDir);
    }

    // ── Roots ────────────────────────────────────────────────────────────────

    /** Serves root-level files straight from the pack directory. */
    @Override
    public class_7367<InputStream> method_14410(String... segments) {
        // With no segments the loop would leave file equal to packDir itself, so an empty request
        // is rejected here instead.
        if (segments.length == 0) return null;
        Path file = packDir;
        for (String seg : segments) file = file.resolve(seg);
        Path resolved = file;
        if (Files.exists(resolved)) {
            // The stream opens only when the supplier is called, so a file removed in between
            // fails there with an IOException.
            return () -> Files.newInputStream(resolved);
        }
        return null;
    }

    // ── Assets ───────────────────────────────────────────────────────────────

    @Override
    public class_7367<InputStream> method_14405(class_3264 type, class_2960 id) {
        Path file = assetPath(id);
        // Directories and missing files give null; the type argument is not consulted, so both
        // types read the same tree.
        if (Files.isRegularFile(file)) {
            BetterTotemsClient.LOGGER.debug(
                    "QBT DirectoryResourcePack: serving {}", id);
            return () -> Files.newInputStream(file);
        }
        return null;
    }

    @Override
    public void method_14408(class_3264 type, String namespace, String prefix,
                             class_3262.class_7664 consumer) {
        Path nsDir = packDir.resolve("assets").resolve(namespace);
        if (!Files.isDirectory(nsDir)) return;
        try (Stream<Path> walk = Files.walk(nsDir)) {
            walk.filter(Files::isRegularFile).forEach(file -> {
                // Separators are normalised so ids match on every platform, e.g. a Windows
                // relative path textures\item\a.png becomes textures/item/a.png.
                String relative = nsDir.relativize(file).toString().replace(File.separatorChar, '/');
                // A plain string prefix test, so prefix "textures" also accepts
                // "textures_old/a.png".
                if (!relative.startsWith(prefix)) return;
                // Skip mcmeta side-car files from the resource listing.
                if (relative.endsWith(".mcmeta")) return;
                class_2960 id = class_2960.method_60655(namespace, relative);
                consumer.accept(id, () -> Files.newInputStream(file));
            });
        } catch (IOException e) {
            BetterTotemsClient.LOGGER.warn(
                    "QBT DirectoryResourcePack: findResources failed: {}", e.getMessage());
        }
    }

    // ── Namespaces & metadata ─────────────────────────────────────────────────

    @Override
    public Set<String> method_14406(class_3264 type) {
        Path assetsDir = packDir.resolve("assets");
        // A missing assets folder yields an empty set; a listing error is logged and whatever
        // names were collected so far are returned.
        if (!Files.isDirectory(assetsDir)) return Set.of();
        Set<String> ns = new HashSet<>();
        try (Stream<Path> s = Files.list(assetsDir)) {
            s.filter(Files::isDirectory)
             .forEach(d -> ns.add(d.getFileName().toString()));
        } catch (IOException e) {
            BetterTotemsClient.LOGGER.warn(
                    "QBT DirectoryResourcePack: getNamespaces failed: {}", e.getMessage());
        }
        return ns;
    }

    @Override
    public <T> T method_14407(class_7677<T> serializer) throws IOException {
        // Read the requested section from the pack's own pack.mcmeta when present.
        Path mcmetaPath = packDir.resolve("pack.mcmeta");
        if (Files.exists(mcmetaPath)) {
            try (Reader reader = Files.newBufferedReader(mcmetaPath)) {
                JsonObject root = new Gson().fromJson(reader, JsonObject.class);
                // comp_3436 supplies the top-level key that is looked up in pack.mcmeta and
                // compared against "pack" below.
                JsonElement section = root.get(serializer.comp_3436());
                if (section != null) {
                    // A present but unparsable section returns null without reaching the fallback,
                    // while a missing section, an unreadable file or malformed JSON all fall
                    // through to it.
                    return serializer.comp_3437().parse(JsonOps.INSTANCE, section)
                            .result().orElse(null);
                }
            } catch (Exception e) {
                BetterTotemsClient.LOGGER.warn(
                        "QBT DirectoryResourcePack: pack.mcmeta parse error: {}", e.getMessage());
            }
        }
        // Fallback: a minimal PackResourceMetadata for the "pack" section.
        if ("pack".equals(serializer.comp_3436())) {
            // The cast is unchecked, relying on the "pack" serializer producing class_3272 values.
            return (T) new class_3272(
                    class_2561.method_43470("QBT Custom Totem"),
                    class_155.method_16673()
                            .method_70592(class_3264.field_14188).method_72318()
            );
        }
        return null;
    }

    // ── Info & close ──────────────────────────────────────────────────────────

    @Override
    public class_9224 method_56926() {
        return info;
    }

    /**
     * close does nothing, so the pack stays usable afterwards.
     */
    @Override
    public void close() {
        // No resources to release.
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private Path assetPath(class_2960 id) {
        // Splits the id's path on "/" and resolves each segment, so minecraft:textures/item/a.png
        // maps to packDir/assets/minecraft/textures/item/a.png with platform separators.
        Path p = packDir.resolve("assets").resolve(id.method_12836());
        for (String seg : id.method_12832().split("/")) {
            p = p.resolve(seg);
        }
        return p;
    }
}
