// Stand-in for Minecraft's Random (class_5819, not served).
package net.minecraft;

import java.util.Random;

/** A world's random source. */
public class class_5819 {

    private final Random random = new Random();

    /** A double in 0..1. */
    public double method_43058() {
        return random.nextDouble();
    }
}
