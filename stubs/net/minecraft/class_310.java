// Stand-in for Minecraft's MinecraftClient (class_310, not served): the client as the game runs it. Created, it
// opens the sound device, runs the mods' `client` entrypoints as Fabric does and loads the resources; it then
// joins a world, shows screens, ticks and draws frames, and reloads resources on request.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;

import org.lwjgl.openal.AL;
import org.lwjgl.openal.ALC;
import org.lwjgl.openal.ALC10;
import org.lwjgl.system.MemoryUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The game client. */
public class class_310 {

    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");
    /** The item texture that the totem of undying is drawn with. */
    public static final class_2960 TOTEM_TEXTURE = class_2960.method_60655("minecraft", "textures/item/totem_of_undying.png");
    /** The size screens are laid out at: the default window at GUI scale 2. */
    public static final int SCREEN_WIDTH = 427, SCREEN_HEIGHT = 240;

    private static class_310 instance;

    public class_1657 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    public final class_757 field_1773 = new class_757();
    public final class_702 field_1713 = new class_702();
    /** The game's own resource packs, before any mod adds to them. */
    private final List<class_3262> resourcePacks = new ArrayList<>();
    private final class_3304 resourceManager = new class_3304();
    private final class_1060 textureManager = new class_1060();
    private class_634 networkHandler;
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public class_310() {
        instance = this;
        openSoundDevice();
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class))
            mod.onInitializeClient();
        method_1521();
    }

    /** The running client. */
    public static class_310 method_1551() {
        return instance;
    }

    private static void openSoundDevice() {
        long device = ALC10.alcOpenDevice((ByteBuffer) null);
        if (device == MemoryUtil.NULL) {
            LOGGER.warn("No sound device could be opened; going on without sound");
            return;
        }
        long context = ALC10.alcCreateContext(device, (IntBuffer) null);
        ALC10.alcMakeContextCurrent(context);
        AL.createCapabilities(ALC.createCapabilities(device));
    }

    /** Whether the caller is on the client thread. */
    public boolean method_18854() {
        return Thread.currentThread() == thread;
    }

    /** Hands a task to the client thread, which runs it at its next frame. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Joins {@code world} as its local player, as the game does on the server's game-join packet. */
    public void method_1481(class_638 world) {
        field_1687 = world;
        field_1724 = new class_1657("Player", 0.5, 64.0, 0.5);
        world.method_53875(field_1724);
        networkHandler = new class_634(this, world);
    }

    /** The connection to the server. */
    public class_634 method_1562() {
        return networkHandler;
    }

    /** Shows a screen (null: the game itself). */
    public void method_1507(class_437 screen) {
        // The old screen is not told it is removed, as in the game; and null stays null even
        // without a world, where the game shows its title screen.
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    /** A client tick: the renderer, the open screen, then the mods' end-of-tick listeners. */
    public void method_1574() {
        field_1773.method_3182();
        if (field_1755 != null) field_1755.method_25393();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** A frame: the tasks handed to the client thread, the overlays, then the open screen; returns what it drew. */
    public class_332 method_1523(float tickDelta) {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        class_332 context = new class_332();
        field_1773.method_3192(tickDelta);
        if (field_1755 != null) field_1755.method_25394(context, 0, 0, tickDelta);
        return context;
    }

    /**
     * Reloads the resources from the game's packs; the totem texture is then the one served by the last
     * pack that has it, or vanilla's (no texture of a pack) when none does.
     */
    public CompletableFuture<Void> method_1521() {
        // Done at once on the calling thread, unlike the game, which reloads asynchronously and
        // completes the future later.
        class_6861 resources = resourceManager.method_18232(resourcePacks);
        Optional<class_7367<InputStream>> totem = resources.method_14486(TOTEM_TEXTURE);
        if (totem.isEmpty()) textureManager.method_4615(TOTEM_TEXTURE);
        else try (InputStream in = totem.get().get()) {
            textureManager.method_4616(TOTEM_TEXTURE, new class_1043(TOTEM_TEXTURE::toString, class_1011.method_4309(in)));
        } catch (IOException e) {
            return CompletableFuture.failedFuture(e);
        }
        return CompletableFuture.completedFuture(null);
    }

    /** The resource manager. */
    public class_3304 method_1478() {
        return resourceManager;
    }

    /** The texture manager. */
    public class_1060 method_1531() {
        return textureManager;
    }
}
