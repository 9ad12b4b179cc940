package net.dorvino.bettertotems;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.terraformersmc.modmenu.ModMenu;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.dorvino.bettertotems.config.ConfigManager;
import net.dorvino.bettertotems.config.TotemProfile;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_2663;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_437;
import net.minecraft.class_638;

import org.junit.jupiter.api.BeforeEach;

/** Starts the stand-in game with the mod, as the start does, in a fresh game folder for each test. */
abstract class GameTestBase {

    static final Path MOD_DIR = FabricLoader.getInstance().getConfigDir().resolve(BetterTotemsClient.MOD_ID);
    static final Path TOTEMS = MOD_DIR.resolve("totems");
    static final Path SOUNDS = MOD_DIR.resolve("sounds");
    static final Path CACHE = MOD_DIR.resolve("cache");

    class_310 client;

    @BeforeEach
    void startGame() throws IOException {
        // The folder is emptied before the client is built, because building the client creates
        // the folders and config.json (see StartTest).
        deleteTree(MOD_DIR);
        client = new class_310();
        client.method_1481(new class_638());
    }

    /**
     * Deletes children before their parents, since a directory must be empty before Files.delete
     * can remove it. A missing folder is a no-op.
     */
    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> walk = Files.walk(dir)) {
            for (Path p : walk.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }

    static TotemProfile profile() {
        return ConfigManager.getInstance().getActiveProfile();
    }

    /** The config screen, opened from the modmenu entrypoint as Mod Menu does. */
    class_437 openScreen() {
        class_437 screen = ModMenu.openConfigScreen(BetterTotemsClient.MOD_ID);
        assertNotNull(screen);
        return screen;
    }

    /** The first widget of the shown screen whose message starts with {@code label}. */
    class_339 widget(String label) {
        return client.field_1755.method_25396().stream()
                .filter(w -> w.method_25369().getString().startsWith(label))
                .findFirst().orElseThrow(() -> new AssertionError("no widget " + label));
    }

    /** Clicks the middle of a widget, as a person would. */
    void click(class_339 w) {
        // Clicks one pixel below the widget's top edge, at its horizontal centre.
        client.field_1755.method_25402(w.method_46426() + w.method_25368() / 2.0, w.method_46427() + 1, 0);
    }

    void click(String label) {
        click(widget(label));
    }

    /** Clicks a slider at {@code fraction} of its track. */
    void slide(String label, double fraction) {
        class_339 w = widget(label);
        // The track is inset 4 pixels on each side, so 0 clicks at x + 4 and 1 clicks at x + width
        // - 4.
        client.field_1755.method_25402(w.method_46426() + 4 + fraction * (w.method_25368() - 8), w.method_46427() + 1, 0);
    }

    /** The server's totem pop (entity status 35) for {@code entity}. */
    void pop(class_1297 entity) {
        client.method_1562().method_11148(new class_2663(entity, (byte) 35));
    }

    /** A PNG of one colour. */
    static byte[] png(int width, int height, int argb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < width; x++) for (int y = 0; y < height; y++) image.setRGB(x, y, argb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static void writePng(Path file, int width, int height, int argb) throws IOException {
        Files.write(file, png(width, height, argb));
    }

    static Path copyOgg(Path dir, String name) throws IOException {
        // Every copy is the same test resource. Files.copy fails if the target already exists, so
        // each name can be used only once per test.
        try (var in = GameTestBase.class.getResourceAsStream("/pop.ogg")) {
            Path file = dir.resolve(name);
            Files.copy(in, file);
            return file;
        }
    }

    /** What the game logs while {@code action} runs. */
    static String logOf(Runnable action) {
        // Only System.err is captured. It is restored in finally so that a failing action cannot
        // leave it redirected.
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            action.run();
        } finally {
            System.setErr(err);
        }
        return out.toString();
    }
}
