// Stand-in for Minecraft's NativeImageBackedTexture (class_1043, not served).
package net.minecraft;

import java.util.function.Supplier;

/** A texture made from a picture in memory. */
public class class_1043 {

    private final class_1011 image;

    /** @param name the texture's debug name */
    public class_1043(Supplier<String> name, class_1011 image) {
        this.image = image;
    }

    /** The picture. */
    public class_1011 method_4525() { return image; }
}
