package net.dorvino.bettertotems.resource;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.dorvino.bettertotems.BetterTotemsClient;

/**
 * Scans a directory for importable totem images and archives.
 *
 * <p>Only looks at the <em>top level</em> of the directory — it does not
 * recurse into subdirectories.  Both {@code .png} and {@code .zip} files are
 * recognised; all others are ignored.  The results are sorted by file name
 * (case-insensitive) for stable ordering across calls.
 */
@Environment(EnvType.CLIENT)
public final class TotemDirectoryWatcher {

    /** The directory being scanned. */
    private final Path totemsDir;

    /**
     * The directory is neither checked nor created here; see ensureDir.
     */
    public TotemDirectoryWatcher(Path totemsDir) {
        this.totemsDir = totemsDir;
    }

    /**
     * Returns the list of importable files ({@code .png} or {@code .zip}) found
     * directly inside {@link #totemsDir}, sorted alphabetically.
     *
     * <p>If the directory does not exist an empty list is returned; no exception
     * is thrown.
     *
     * @return sorted list of paths; never null
     */
    public List<Path> scan() {
        // A missing directory is an expected state, so it is logged at debug and yields an empty
        // list.
        if (!Files.isDirectory(totemsDir)) {
            BetterTotemsClient.LOGGER.debug(
                    "QBT Watcher: totems dir not found at {}", totemsDir);
            return Collections.emptyList();
        }

        try (Stream<Path> stream = Files.list(totemsDir)) {
            List<Path> results = stream
                    .filter(Files::isRegularFile)
                    .filter(p -> {
                        // Extensions match case-insensitively, so "Totem.PNG" is accepted.
                        String name = p.getFileName().toString().toLowerCase();
                        return name.endsWith(".png") || name.endsWith(".zip");
                    })
                    .sorted((a, b) -> a.getFileName().toString()
                            .compareToIgnoreCase(b.getFileName().toString()))
                    .collect(Collectors.toList());

            BetterTotemsClient.LOGGER.debug(
                    "QBT Watcher: found {} item(s) in {}", results.size(), totemsDir);
            return results;
        } catch (IOException e) {
            // A listing failure also yields an empty list, so callers cannot tell it apart from an
            // empty directory.
            BetterTotemsClient.LOGGER.warn(
                    "QBT Watcher: failed to scan {}: {}", totemsDir, e.getMessage());
            return Collections.emptyList();
        }
    }

    /**
     * Returns {@code true} if {@code path} refers to a zip archive (by file
     * extension, case-insensitive).
     *
     * @param path path to probe
     * @return whether the path ends in {@code .zip}
     */
    public static boolean isZip(Path path) {
        // The path must have a file name; a root path has none.
        return path.getFileName().toString().toLowerCase().endsWith(".zip");
    }

    /**
     * Ensures the totems directory exists, creating it (with any missing parent
     * directories) if needed.
     *
     * @return {@code true} if the directory exists (or was successfully created)
     */
    public boolean ensureDir() {
        if (Files.isDirectory(totemsDir)) return true;
        try {
            // If a regular file already sits at this path, createDirectories throws and this
            // returns false.
            Files.createDirectories(totemsDir);
            BetterTotemsClient.LOGGER.info("QBT Watcher: created totems dir at {}", totemsDir);
            return true;
        } catch (IOException e) {
            BetterTotemsClient.LOGGER.error(
                    "QBT Watcher: could not create totems dir: {}", e.getMessage());
            return false;
        }
    }

    /** @return the directory being watched */
    public Path getTotemsDir() {
        return totemsDir;
    }
}
