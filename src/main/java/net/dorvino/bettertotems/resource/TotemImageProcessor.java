package net.dorvino.bettertotems.resource;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.dorvino.bettertotems.BetterTotemsClient;

/**
 * Turns a dropped totem picture into the square sprite the totem item is drawn with.
 */
@Environment(EnvType.CLIENT)
public final class TotemImageProcessor {

    private TotemImageProcessor() {}

    /**
     * Reads {@code sourcePng} and draws it in 32-bit ARGB, centred on a transparent square canvas whose side
     * is the larger of its width and height.
     *
     * @param sourcePng path to the picture on disk
     * @return the canvas as PNG bytes
     * @throws IOException if the file cannot be read or is not a readable image
     */
    public static byte[] process(Path sourcePng) throws IOException {
        BufferedImage source = ImageIO.read(sourcePng.toFile());
        if (source == null) throw new IOException("Not a readable image: " + sourcePng.getFileName());

        int side = Math.max(source.getWidth(), source.getHeight());
        BufferedImage canvas = new BufferedImage(side, side, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = canvas.createGraphics();
        g.drawImage(source, (side - source.getWidth()) / 2, (side - source.getHeight()) / 2, null);
        g.dispose();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(canvas, "png", out);
        BetterTotemsClient.LOGGER.info("QBT ImageProcessor: {} {}x{} -> {}x{}",
                sourcePng.getFileName(), source.getWidth(), source.getHeight(), side, side);
        return out.toByteArray();
    }
}
