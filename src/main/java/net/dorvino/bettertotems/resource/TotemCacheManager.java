package net.dorvino.bettertotems.resource;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.stream.Stream;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.dorvino.bettertotems.BetterTotemsClient;

/**
 * Manages an on-disk cache of processed totem textures.
 *
 * <h3>Caching strategy</h3>
 * <ol>
 *   <li>SHA-256 hash of the source file bytes is computed.</li>
 *   <li>If {@code cache/<hash>.png} exists the cached file is returned immediately.</li>
 *   <li>Otherwise {@link TotemImageProcessor#process(Path)} is called on the source.</li>
 *   <li>The processed PNG is written to {@code cache/<hash>.png} and the
 *       resulting {@link Path} returned.</li>
 * </ol>
 */
@Environment(EnvType.CLIENT)
public final class TotemCacheManager {

    /** Root cache directory. */
    private final Path cacheDir;

    /**
     * The directory is not created here; ensureCacheDir creates it on the first getOrProcess call.
     */
    public TotemCacheManager(Path cacheDir) {
        this.cacheDir = cacheDir;
    }

    // ── Public API ───────────────────────────────────────────────────────────

    /**
     * Returns the path to the processed texture for {@code sourcePng},
     * processing and caching it if necessary.
     *
     * @param sourcePng path to the original PNG on disk (must exist)
     * @return path to the processed PNG inside the cache directory
     * @throws IOException if the source cannot be read, hashed, or written
     */
    public Path getOrProcess(Path sourcePng) throws IOException {
        ensureCacheDir();

        // The key comes from the raw source bytes, so a renamed or moved source still hits. Any
        // byte change creates a new entry, and the old one stays until clearCache.
        byte[] sourceBytes = Files.readAllBytes(sourcePng);
        String hash        = sha256(sourceBytes);

        Path cachedPath    = cacheDir.resolve(hash + ".png");
        // Only existence is checked; the cached file's contents are not verified.
        if (Files.exists(cachedPath)) {
            BetterTotemsClient.LOGGER.info("QBT Cache: hit {} → {}.png",
                    sourcePng.getFileName(), hash.substring(0, 8));
            return cachedPath;
        }

        // Cache miss — process the source.
        BetterTotemsClient.LOGGER.info("QBT Cache: miss for {} — processing...",
                sourcePng.getFileName());

        // If processing throws, nothing is written, so no cache entry exists for that hash.
        byte[] processed = TotemImageProcessor.process(sourcePng);
        // TRUNCATE_EXISTING overwrites a file that may have appeared since the existence check.
        Files.write(cachedPath, processed,
                StandardOpenOption.CREATE,
                StandardOpenOption.TRUNCATE_EXISTING);

        BetterTotemsClient.LOGGER.info("QBT Cache: wrote {}.png ({} bytes)",
                hash.substring(0, 8), processed.length);

        return cachedPath;
    }

    /**
     * Returns {@code true} if a cached result already exists for this source
     * file, without processing or writing anything.
     *
     * @param sourcePng path to the original PNG
     * @return {@code true} when the cached file exists
     */
    public boolean isCached(Path sourcePng) {
        // Reads and hashes the whole source. Any read or runtime failure is reported as not
        // cached.
        try {
            byte[] sourceBytes = Files.readAllBytes(sourcePng);
            String hash        = sha256(sourceBytes);
            return Files.exists(cacheDir.resolve(hash + ".png"));
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /**
     * Deletes all PNG files in the cache directory; files that cannot be
     * deleted are logged and skipped.
     *
     * @throws IOException if the cache directory cannot be listed
     */
    public void clearCache() throws IOException {
        if (!Files.isDirectory(cacheDir)) return;
        try (Stream<Path> stream = Files.list(cacheDir)) {
            // Only names ending in ".png" are removed; other files stay. A failed delete is logged
            // and the loop continues.
            stream.filter(p -> p.getFileName().toString().endsWith(".png"))
                  .forEach(p -> {
                      try {
                          Files.delete(p);
                          BetterTotemsClient.LOGGER.debug("QBT Cache: deleted {}", p.getFileName());
                      } catch (IOException ex) {
                          BetterTotemsClient.LOGGER.warn("QBT Cache: could not delete {}: {}",
                                  p.getFileName(), ex.getMessage());
                      }
                  });
        }
        BetterTotemsClient.LOGGER.info("QBT Cache: cleared");
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    private void ensureCacheDir() throws IOException {
        // createDirectories also creates missing parents.
        if (!Files.exists(cacheDir)) {
            Files.createDirectories(cacheDir);
            BetterTotemsClient.LOGGER.info("QBT Cache: created cache dir at {}", cacheDir);
        }
    }

    private static String sha256(byte[] data) throws IOException {
        try {
            MessageDigest md     = MessageDigest.getInstance("SHA-256");
            byte[]        digest = md.digest(data);
            StringBuilder sb     = new StringBuilder(64);
            // Each byte becomes two lowercase hex digits, and %x on a negative byte adds 256, e.g.
            // -1 gives "ff"; 32 digest bytes give 64 characters.
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 is always present in the JVM spec, so this is unreachable.
            throw new IOException("SHA-256 unavailable", e);
        }
    }
}
