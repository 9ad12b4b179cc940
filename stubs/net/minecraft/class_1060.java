// Stand-in for Minecraft's TextureManager (class_1060, not served): textures registered and destroyed by identifier.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** The client's textures. */
public class class_1060 {

    private final Map<class_2960, class_1043> textures = new HashMap<>();

    /** Registers a texture under an identifier, replacing the one there. */
    public void method_4616(class_2960 id, class_1043 texture) {
        textures.put(id, texture);
    }

    /** Destroys the texture under an identifier. */
    public void method_4615(class_2960 id) {
        textures.remove(id);
    }

    /** The texture under an identifier, or null. */
    public class_1043 method_4619(class_2960 id) {
        return textures.get(id);
    }
}
