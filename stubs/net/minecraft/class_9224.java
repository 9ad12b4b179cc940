// Stand-in for Minecraft's ResourcePackInfo (class_9224, not served).
package net.minecraft;

import java.util.Optional;

/** A pack's id, title and source. */
public record class_9224(String id, class_2561 title, class_5352 source, Optional<?> knownPackInfo) {
}
