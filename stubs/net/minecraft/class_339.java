// Stand-in for Minecraft's ClickableWidget (class_339, not served): a widget with a box and a message,
// which a click inside its box reaches while it is active.
package net.minecraft;

/** A widget on a screen. */
public abstract class class_339 {

    private int x;
    private int y;
    private final int width;
    private final int height;
    private class_2561 message;
    /** Whether the widget reacts to clicks. */
    public boolean field_22763 = true;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int method_46426() { return x; }
    public int method_46427() { return y; }
    public int method_25368() { return width; }
    public int method_25364() { return height; }
    public class_2561 method_25369() { return message; }

    /** Sets the message. */
    public void method_25355(class_2561 message) { this.message = message; }

    /** Moves the widget to {@code y}. */
    public void method_46419(int y) { this.y = y; }

    /** A click: reaches the widget when it is active and the point is inside its box. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!field_22763 || mouseX < x || mouseY < y || mouseX >= x + width || mouseY >= y + height) return false;
        method_25348(mouseX, mouseY);
        return true;
    }

    /** What a click does. */
    protected abstract void method_25348(double mouseX, double mouseY);

    /** A typed character; widgets that take text accept it. */
    public boolean method_25400(char chr, int modifiers) {
        return false;
    }

    /** Draws the widget's message. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_27534(null, message, x + width / 2, y, 0xFFFFFF);
    }
}
