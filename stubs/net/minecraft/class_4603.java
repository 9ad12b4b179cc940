// Stand-in for Minecraft's InGameOverlayRenderer (class_4603, not served): draws the floating totem while it
// shows, spun by 900 degrees times its animation progress and sized by the matrix stack.
package net.minecraft;

/** Draws overlays over the world, the floating item among them. */
public class class_4603 {

    private static final int FLOATING_ITEM_TICKS = 40;

    private class_1799 floatingItem;
    private int floatingItemTimeLeft;

    /** Shows an item floating up the screen. */
    public void setFloatingItem(class_1799 stack) {
        floatingItem = stack;
        floatingItemTimeLeft = FLOATING_ITEM_TICKS;
    }

    /** A client tick. */
    public void tickFloatingItem() {
        if (floatingItemTimeLeft > 0 && --floatingItemTimeLeft == 0) floatingItem = null;
    }

    /** Draws the floating item, if one shows. */
    public void method_70939(class_4587 matrices, float tickDelta, class_11659 queue) {
        if (floatingItem == null) return;
        float progress = (FLOATING_ITEM_TICKS - floatingItemTimeLeft + tickDelta) / FLOATING_ITEM_TICKS;
        matrices.method_22903();
        float spin = 900.0f * progress;
        queue.submitItem(floatingItem, matrices.scale()[0], spin);
        matrices.method_22909();
    }
}
