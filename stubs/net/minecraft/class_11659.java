// Stand-in for Minecraft's OrderedRenderCommandQueue (class_11659, not served): keeps what is submitted.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** The draw commands submitted in a frame. */
public class class_11659 {

    /** An item drawn with this scale and spin around its vertical axis, in degrees. */
    public record ItemDraw(class_1799 stack, float scale, float spinDegrees) {}

    public final List<ItemDraw> items = new ArrayList<>();

    /** Submits an item to draw. */
    public void submitItem(class_1799 stack, float scale, float spinDegrees) {
        items.add(new ItemDraw(stack, scale, spinDegrees));
    }
}
