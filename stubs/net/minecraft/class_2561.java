// Stand-in for Minecraft's Text (class_2561, not served): a literal string.
package net.minecraft;

/** A piece of text shown by the game. */
public final class class_2561 {

    private final String string;

    private class_2561(String string) {
        this.string = string;
    }

    /** A literal text. */
    public static class_2561 method_43470(String string) {
        return new class_2561(string);
    }

    public String getString() {
        return string;
    }

    /**
     * Gives the bare string, unlike the game's Text.
     */
    @Override
    public String toString() {
        return string;
    }
}
