/*
 * Client entry point that Fabric runs at client startup. It loads the config first, then builds
 * the cache, directory watcher and reload managers from the config's folder paths. It then creates
 * the totem drop folder, initialises the texture manager and runs the sound manager's tick at the
 * end of every client tick. The instance is kept in a static field so the managers can be reached
 * through the accessors below.
 */
package net.dorvino.bettertotems;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.dorvino.bettertotems.config.ConfigManager;
import net.dorvino.bettertotems.manager.TotemSoundManager;
import net.dorvino.bettertotems.manager.TotemTextureManager;
import net.dorvino.bettertotems.resource.TotemCacheManager;
import net.dorvino.bettertotems.resource.TotemDirectoryWatcher;
import net.dorvino.bettertotems.resource.TotemReloadManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class BetterTotemsClient implements ClientModInitializer {

    public static final String MOD_ID = "quackys_better_totems";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Assigned only in onInitializeClient, so getInstance() returns null until Fabric has run that
     * method.
     */
    private static BetterTotemsClient instance;

    // ── Managers ──────────────────────────────────────────────────────────────

    private final ConfigManager      configManager  = ConfigManager.getInstance();
    /**
     * Built with the object but not usable until textureManager.init() runs during client
     * initialisation.
     */
    private final TotemTextureManager textureManager = new TotemTextureManager();
    private final TotemSoundManager   soundManager   = new TotemSoundManager();
    /**
     * These three stay null until onInitializeClient creates them, so their getters return null
     * before then.
     */
    private TotemCacheManager         cacheManager;
    private TotemDirectoryWatcher     directoryWatcher;
    private TotemReloadManager        reloadManager;

    // ── Initialisation ────────────────────────────────────────────────────────

    @Override
    public void onInitializeClient() {
        // Set before any manager is built, so code reached during the steps below can already call
        // getInstance().
        instance = this;
        LOGGER.info("Dorvino's Better Totems initializing...");

        // 1. Config + directory scaffolding
        configManager.load();

        // 2. Cache + watcher + reload pipeline
        cacheManager     = new TotemCacheManager(configManager.getCacheDir());
        // The watcher gets the totems folder, and the cache gets the cache folder.
        // ConfigManager.load() has already created both folders.
        directoryWatcher = new TotemDirectoryWatcher(configManager.getTotemsDir());
        // Needs the cache and watcher objects, so it has to be constructed after both.
        reloadManager    = new TotemReloadManager(cacheManager, directoryWatcher);

        // 3. Ensure the drop-folder exists
        directoryWatcher.ensureDir();

        // 4. Initialise the texture manager
        textureManager.init();

        // 5. Wire sound manager to the client tick
        ClientTickEvents.END_CLIENT_TICK.register(client -> soundManager.tick());

        LOGGER.info("Dorvino's Better Totems ready. Drop PNGs into: {}",
                    configManager.getTotemsDir().toAbsolutePath());
    }

    // ── Accessors ─────────────────────────────────────────────────────────────

    public static BetterTotemsClient getInstance()  { return instance; }

    public ConfigManager      getConfigManager()   { return configManager; }
    public TotemTextureManager getTextureManager() { return textureManager; }
    public TotemSoundManager  getSoundManager()    { return soundManager; }
    /**
     * Returns null if called before onInitializeClient.
     */
    public TotemCacheManager  getCacheManager()    { return cacheManager; }
    public TotemDirectoryWatcher getDirectoryWatcher() { return directoryWatcher; }
    public TotemReloadManager getReloadManager()   { return reloadManager; }
}
