package net.dorvino.bettertotems.resource;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.dorvino.bettertotems.BetterTotemsClient;
import net.dorvino.bettertotems.config.ConfigManager;
import net.dorvino.bettertotems.config.TotemProfile;

/**
 * Orchestrates runtime texture swaps so the user can change their totem image
 * without restarting the game.
 *
 * <p>All three public actions (select PNG, import zip, revert) follow the
 * same pattern:
 * <ol>
 *   <li>Update the profile in {@link ConfigManager} and persist it.</li>
 *   <li>Trigger {@link class_310#method_1521()}, an asynchronous resource reload.</li>
 * </ol>
 */
@Environment(EnvType.CLIENT)
public final class TotemReloadManager {

    private final TotemCacheManager       cacheManager;
    private final TotemDirectoryWatcher   watcher;

    public TotemReloadManager(TotemCacheManager cacheManager,
                              TotemDirectoryWatcher watcher) {
        this.cacheManager = cacheManager;
        this.watcher = watcher;
    }

    // ── Public actions ───────────────────────────────────────────────────────

    /**
     * Selects a raw PNG as the active totem texture.
     *
     * <ol>
     *   <li>Runs it through {@link TotemCacheManager} (process + cache).</li>
     *   <li>Patches the given profile to point at the processed file.</li>
     *   <li>Persists the config.</li>
     *   <li>Triggers a resource reload.</li>
     * </ol>
     *
     * @param sourcePng  path to the original {@code .png} on disk
     * @param profile    the current active profile to update
     * @param client     Minecraft client instance (used to trigger the reload)
     * @return {@code true} if the whole pipeline succeeded; {@code false} if any
     *         step failed (profile was NOT updated in that case)
     */
    public boolean selectTotem(Path sourcePng, TotemProfile profile, class_310 client) {
        BetterTotemsClient.LOGGER.info("QBT ReloadManager: selecting totem {}", sourcePng.getFileName());

        // The file can still vanish before processing; that case fails below with an IOException
        // and also returns false.
        if (!Files.exists(sourcePng)) {
            BetterTotemsClient.LOGGER.error("QBT ReloadManager: source PNG not found: {}", sourcePng);
            return false;
        }

        Path cachedPath;
        try {
            // On failure the profile is left untouched and nothing is saved.
            cachedPath = cacheManager.getOrProcess(sourcePng);
        } catch (IOException e) {
            BetterTotemsClient.LOGGER.error("QBT ReloadManager: failed to process {}: {}",
                    sourcePng.getFileName(), e.toString());
            return false;
        }

        // Patch the profile to point at the processed image.
        String cachedStr = cachedPath.toAbsolutePath().toString();
        profile.itemTexturePath = cachedStr;
        profile.texturePath     = cachedStr;
        // Clears any zip pack selection, so this profile uses only the processed PNG.
        profile.totemPackDir    = null;
        profile.useCustomTexture = true;

        // Saved before the reload, so the change persists even when client is null and no reload
        // runs.
        ConfigManager.getInstance().save();

        BetterTotemsClient.LOGGER.info("QBT ReloadManager: profile updated → {}", cachedStr);
        // Returns true as soon as the reload starts; a failed reload is only logged.
        triggerReload(client);
        return true;
    }

    /**
     * Imports a totem zip pack.
     *
     * <ol>
     *   <li>Calls {@link TotemZipImporter#importZip} to obtain the pack's profile.</li>
     *   <li>Marks that profile as active (sets {@code activeProfileId}).</li>
     *   <li>Persists the config.</li>
     *   <li>Triggers a resource reload.</li>
     * </ol>
     *
     * @param zipPath path to the {@code .zip} on disk
     * @param client  Minecraft client instance
     * @return {@code true} on success; {@code false} on failure
     */
    public boolean importZip(Path zipPath, class_310 client) {
        BetterTotemsClient.LOGGER.info("QBT ReloadManager: importing zip {}", zipPath.getFileName());

        // A null result means the import failed; nothing is saved and no reload runs.
        TotemProfile profile = TotemZipImporter.importZip(zipPath, ConfigManager.getInstance());
        if (profile == null) {
            return false;
        }

        // Mark this profile as active.
        ConfigManager.getInstance().getConfig().activeProfileId = profile.id;
        ConfigManager.getInstance().save();

        triggerReload(client);
        return true;
    }

    /**
     * Reverts to the vanilla totem texture.
     * Clears the custom texture paths from the given profile and triggers a reload.
     *
     * @param profile the current active profile to clear
     * @param client  Minecraft client instance
     */
    public void revertToVanilla(TotemProfile profile, class_310 client) {
        BetterTotemsClient.LOGGER.info("QBT ReloadManager: reverting to vanilla");

        profile.itemTexturePath  = null;
        profile.texturePath      = null;
        profile.useCustomTexture = false;
        profile.totemPackDir     = null;

        ConfigManager.getInstance().save();
        triggerReload(client);
    }

    // ── Query helpers ────────────────────────────────────────────────────────

    /**
     * Returns all totem candidates (PNGs and zips) available in the watched
     * directory, sorted alphabetically.
     *
     * @return sorted list of importable paths
     */
    public List<Path> availableTotems() {
        return watcher.scan();
    }

    /**
     * Returns the path to the next totem in the scanned list, based on which
     * totem is currently active (identified by {@code currentKey}).
     *
     * @param currentKey a normalised key for the current totem — use {@code null}
     *                   to get the first entry
     * @return the next totem path; the first entry if {@code currentKey} is not
     *         found; {@code null} if the directory is empty or the current
     *         totem is the last entry
     */
    public Path cycleNext(String currentKey) {
        // Rescans on every call, so the list may differ from one call to the next.
        List<Path> available = watcher.scan();
        if (available.isEmpty()) return null;

        if (currentKey == null) return available.get(0);

        // Find the index of the entry that maps to currentKey.
        for (int i = 0; i < available.size(); i++) {
            Path src = available.get(i);
            boolean matches;
            if (TotemDirectoryWatcher.isZip(src)) {
                // Zip packs are keyed by their extracted directory path.
                String baseName = src.getFileName().toString().replaceAll("\\.zip$", "");
                Path   expectedPackDir = watcher.getTotemsDir().resolve(baseName);
                matches = expectedPackDir.toAbsolutePath().toString().equals(currentKey);
            } else {
                // PNG packs: check the cache for the processed path.
                matches = false;
                // The isCached check ensures a PNG that was never processed is not processed just
                // for this comparison; a cached one makes getOrProcess return the existing path.
                // Each cached PNG is therefore read and hashed twice.
                if (cacheManager.isCached(src)) {
                    try {
                        Path cached = cacheManager.getOrProcess(src);
                        matches = cached.toAbsolutePath().toString().equals(currentKey);
                    } catch (IOException ignored) {}
                }
            }
            if (matches) {
                // Return the next entry, or null after the last one.
                int next = i + 1;
                // There is no wrap-around, e.g. with [a, b, c] the current b gives c and the
                // current c gives null.
                return next < available.size() ? available.get(next) : null;
            }
        }
        // Currently active key not in list — start from the top.
        return available.get(0);
    }

    // ── Internals ────────────────────────────────────────────────────────────

    /**
     * Triggers a full asynchronous Minecraft resource reload.
     */
    private static void triggerReload(class_310 client) {
        // With no client, the reload is skipped without logging; the config was already saved by
        // the caller.
        if (client == null) return;
        // method_1521() returns a CompletableFuture — attach an exception
        // handler that logs rather than swallowing failures.
        client.method_1521().exceptionally(ex -> {
            BetterTotemsClient.LOGGER.error("QBT ReloadManager: resource reload failed: {}", ex.toString());
            return null;
        });
    }
}
