// Stand-in for Minecraft's SharedConstants (class_155, not served).
package net.minecraft;

/** The game's constants. */
public final class class_155 {

    private static final class_6489 GAME_VERSION = new class_6489(69);

    private class_155() {}

    /** The game's version. */
    public static class_6489 method_16673() {
        return GAME_VERSION;
    }
}
