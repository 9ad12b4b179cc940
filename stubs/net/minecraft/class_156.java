// Stand-in for Minecraft's Util (class_156, not served): the operating system's open, which logs the
// folder it is asked to open instead of starting a file manager.
package net.minecraft;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Utilities. */
public final class class_156 {

    private static final class_158 OPERATING_SYSTEM = new class_158();

    private class_156() {}

    /** The operating system the game runs on. */
    public static class_158 method_668() {
        return OPERATING_SYSTEM;
    }

    /** The operating system. */
    public static final class class_158 {
        private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");

        /** Opens a file or folder in the system's file manager. */
        public void method_672(File file) {
            LOGGER.info("Opening {}", file.getAbsolutePath());
        }
    }
}
