/*
 * Serves a single resource, the minecraft-namespace id at TOTEM_PATH, from the file given to the
 * constructor, and only for class_3264.field_14188. Lookup, listing and the namespace query all
 * apply that same type and id check, metadata offers only a fallback "pack" section built like the
 * directory pack's, and root requests always get null. No stream is opened until a returned
 * supplier is invoked.
 */
package net.dorvino.bettertotems.resource;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.Set;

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

/**
 * A synthetic {@link class_3262} that serves a single custom texture in place
 * of the vanilla totem sprite ({@code minecraft:textures/item/totem_of_undying.png}).
 */
@Environment(EnvType.CLIENT)
public class QbtResourcePack implements class_3262 {

    /** The totem item texture identifier inside a standard resource pack. */
    private static final String TOTEM_PATH = "textures/item/totem_of_undying.png";
    /**
     * Lookup uses equals against this id, and listing reports it, so both paths agree on the
     * single served resource.
     */
    private static final class_2960 TOTEM_ID =
            class_2960.method_60655("minecraft", TOTEM_PATH);

    /** Shared pack info. */
    private static final class_9224 INFO = new class_9224(
            "qbt_dynamic",
            class_2561.method_43470("QBT Custom Totem Texture"),
            class_5352.field_25347,
            Optional.empty()
    );

    /**
     * Not checked at construction; a missing file surfaces as an IOException when a supplier is
     * invoked.
     */
    private final Path texturePath;

    public QbtResourcePack(Path texturePath) {
        this.texturePath = texturePath;
    }

    // ── class_3262 implementation ────────────────────────────────────────────

    @Override
    public class_7367<InputStream> method_14410(String... segments) {
        // No root-level resources are served.
        return null;
    }

    @Override
    public class_7367<InputStream> method_14405(class_3264 type, class_2960 id) {
        if (type == class_3264.field_14188 && TOTEM_ID.equals(id)) {
            return () -> Files.newInputStream(texturePath);
        }
        return null;
    }

    @Override
    public void method_14408(class_3264 type, String namespace, String prefix,
                             class_3262.class_7664 consumer) {
        if (type != class_3264.field_14188) return;
        if (!"minecraft".equals(namespace)) return;
        // The reverse of a normal prefix filter: the fixed path must start with the requested
        // prefix, so "textures/item" matches and "textures/block" does not.
        if (!TOTEM_PATH.startsWith(prefix)) return;
        consumer.accept(TOTEM_ID, () -> Files.newInputStream(texturePath));
    }

    @Override
    public Set<String> method_14406(class_3264 type) {
        // Reports the "minecraft" namespace only for field_14188, matching the checks in lookup
        // and listing.
        return type == class_3264.field_14188 ? Set.of("minecraft") : Set.of();
    }

    @Override
    public <T> T method_14407(class_7677<T> serializer) throws IOException {
        // Provide a minimal pack metadata for the "pack" section.
        if ("pack".equals(serializer.comp_3436())) {
            return (T) new class_3272(
                    class_2561.method_43470("QBT Custom Totem"),
                    class_155.method_16673().method_70592(class_3264.field_14188).method_72318()
            );
        }
        return null;
    }

    @Override
    public class_9224 method_56926() {
        // Every instance returns the same INFO, so all of them carry the id "qbt_dynamic".
        return INFO;
    }

    @Override
    public void close() {
        // No resources to release.
    }
}
