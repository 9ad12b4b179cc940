// Stand-in for Minecraft's DrawContext (class_332, not served): keeps the text drawn in one frame, in order,
// so that a run can read the screen.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** What one frame drew. */
public class class_332 {

    private final List<String> drawnText = new ArrayList<>();

    /** Draws text centred on {@code centerX}. */
    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        drawnText.add(text.getString());
    }

    /** The text drawn so far, in drawing order. */
    public List<String> drawnText() {
        return drawnText;
    }
}
