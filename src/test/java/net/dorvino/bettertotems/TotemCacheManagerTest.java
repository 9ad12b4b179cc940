/*
 * Tests the cache that turns a dropped totem picture into a square PNG in the cache folder. The
 * first getOrProcess writes the file and later calls return the same path without rewriting it. A
 * file that is not an image fails both in the cache and when it is selected as a totem, and the
 * profile is left untouched.
 */
package net.dorvino.bettertotems;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.dorvino.bettertotems.resource.TotemCacheManager;

import org.junit.jupiter.api.Test;

class TotemCacheManagerTest extends GameTestBase {

    @Test
    void aPngIsProcessedIntoOneSquarePngThenHit() throws IOException {
        TotemCacheManager cache = BetterTotemsClient.getInstance().getCacheManager();
        Path png = TOTEMS.resolve("wide.png");
        writePng(png, 16, 8, 0xFFFF0000);
        assertFalse(cache.isCached(png));

        Path cached = cache.getOrProcess(png);
        assertEquals(CACHE, cached.getParent());
        BufferedImage square = ImageIO.read(cached.toFile());
        assertEquals(16, square.getWidth());
        assertEquals(16, square.getHeight());
        // The 16x8 picture goes onto a 16x16 canvas at y offset (16 - 8) / 2 = 4, so row 0 is bare
        // canvas and pixel (8, 8) lies inside the red rows 4 to 11.
        assertEquals(0, square.getRGB(0, 0) >>> 24, "the canvas around the picture is transparent");
        assertEquals(0xFFFF0000, square.getRGB(8, 8), "the picture is centred");

        byte[] written = Files.readAllBytes(cached);
        assertTrue(cache.isCached(png));
        // A hit returns the same path, leaves the bytes as they were and adds no second file.
        assertEquals(cached, cache.getOrProcess(png));
        assertArrayEquals(written, Files.readAllBytes(cached));
        try (var files = Files.list(CACHE)) {
            assertEquals(1, files.count());
        }
    }

    @Test
    void aFileThatIsNotAnImageIsRefused() throws IOException {
        Path bad = TOTEMS.resolve("bad.png");
        Files.writeString(bad, "not a picture");
        assertThrows(IOException.class, () -> BetterTotemsClient.getInstance().getCacheManager().getOrProcess(bad));
        // selectTotem reports the failure as false and sets no item texture path.
        assertFalse(BetterTotemsClient.getInstance().getReloadManager().selectTotem(bad, profile(), client));
        assertNull(profile().itemTexturePath);
    }
}
