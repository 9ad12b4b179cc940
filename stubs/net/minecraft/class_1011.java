// Stand-in for Minecraft's NativeImage (class_1011, not served): a decoded picture.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/** A picture in memory. */
public class class_1011 {

    private final BufferedImage image;

    private class_1011(BufferedImage image) {
        this.image = image;
    }

    /** Decodes a PNG. */
    public static class_1011 method_4309(InputStream in) throws IOException {
        BufferedImage image = ImageIO.read(in);
        if (image == null) throw new IOException("Bad image format");
        return new class_1011(image);
    }

    public int method_4307() { return image.getWidth(); }
    public int method_4323() { return image.getHeight(); }

    /** The ARGB colour of a pixel. */
    public int method_61940(int x, int y) { return image.getRGB(x, y); }
}
