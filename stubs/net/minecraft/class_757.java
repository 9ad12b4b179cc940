// Stand-in for Minecraft's GameRenderer (class_757, not served): shows the floating item and draws a frame's overlays.
package net.minecraft;

/** Draws the game. */
public class class_757 {

    private final class_4603 overlayRenderer = new class_4603();
    /** What the frames drew. */
    public final class_11659 queue = new class_11659();

    /** Shows an item floating up the screen, as on a totem pop. */
    public void method_3189(class_1799 stack) {
        overlayRenderer.setFloatingItem(stack);
    }

    /** A client tick. */
    public void method_3182() {
        // Ticks only the floating item, unlike the game.
        overlayRenderer.tickFloatingItem();
    }

    /** A frame. */
    public void method_3192(float tickDelta) {
        overlayRenderer.method_70939(new class_4587(), tickDelta, queue);
    }
}
