// Stand-in for Minecraft's NativeImageBackedTexture (class_1043, not served).
package net.minecraft;

import java.util.function.Supplier;

/** A texture made from a picture in memory. */
public class class_1043 {

    private final Supplier<String> name;
    private final class_1011 image;

    public class_1043(Supplier<String> name, class_1011 image) {
        this.name = name;
        this.image = image;
    }

    /** The picture. */
    public class_1011 method_4525() { return image; }

    @Override
    public String toString() { return name.get(); }
}
