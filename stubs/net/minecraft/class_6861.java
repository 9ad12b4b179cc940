// Stand-in for Minecraft's LifecycledResourceManagerImpl (class_6861, not served): the resources of a pack
// list, where a later pack overrides an earlier one. A pack without "pack" metadata is left out, as the game does.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The resources of the loaded packs. */
public class class_6861 {

    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");

    private final class_3264 type;
    private final List<class_3262> packs = new ArrayList<>();

    public class_6861(class_3264 type, List<class_3262> packs) {
        this.type = type;
        for (class_3262 pack : packs) {
            class_3272 metadata = null;
            try {
                metadata = pack.method_14407(class_3272.SERIALIZER);
            } catch (IOException e) {
                LOGGER.warn("Could not read metadata of pack {}: {}", pack.method_56926().id(), e.toString());
            }
            if (metadata == null) {
                LOGGER.warn("Pack {} has no \"pack\" metadata, left out", pack.method_56926().id());
                continue;
            }
            LOGGER.info("Loaded pack {}: {}", pack.method_56926().id(), metadata.description());
            this.packs.add(pack);
        }
    }

    /** The loaded packs, in order. */
    public Stream<class_3262> method_29213() {
        return packs.stream();
    }

    /** A resource, from the last pack with its namespace that has it. */
    public Optional<class_7367<InputStream>> method_14486(class_2960 id) {
        for (int i = packs.size() - 1; i >= 0; i--) {
            class_3262 pack = packs.get(i);
            // Pack filter sections are not applied, unlike the game.
            if (!pack.method_14406(type).contains(id.method_12836())) continue;
            class_7367<InputStream> resource = pack.method_14405(type, id);
            if (resource != null) return Optional.of(resource);
        }
        return Optional.empty();
    }
}
