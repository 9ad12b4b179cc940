// Stand-in for Minecraft's Screen (class_437, not served): holds its widgets, passes a click to the widget
// under it and typed characters to the focused one, and draws its widgets.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** A screen. */
public abstract class class_437 {

    protected final class_2561 field_22785;
    protected class_310 field_22787;
    protected class_327 field_22793;
    public int field_22789;
    public int field_22790;
    private final List<class_339> children = new ArrayList<>();
    private class_339 focused;
    private boolean initialized;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** Shows the screen on {@code client} at this size; builds its widgets the first time. */
    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        if (!initialized) method_25426();
        initialized = true;
    }

    /** Builds the widgets. */
    protected void method_25426() {}

    /** Adds a widget. */
    protected <T extends class_339> T method_37063(T widget) {
        children.add(widget);
        return widget;
    }

    /** Removes every widget. */
    protected void method_37067() {
        children.clear();
        focused = null;
    }

    /** The widgets. */
    public List<class_339> method_25396() {
        return children;
    }

    /** A click: reaches the first widget whose box holds the point, which takes the focus. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_339 widget : new ArrayList<>(children)) {
            if (widget.method_25402(mouseX, mouseY, button)) {
                focused = widget;
                return true;
            }
        }
        return false;
    }

    /** A typed character, for the focused widget. */
    public boolean method_25400(char chr, int modifiers) {
        return focused != null && focused.method_25400(chr, modifiers);
    }

    /** The mouse wheel. */
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    /** A client tick. */
    public void method_25393() {}

    /** Draws the widgets. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_339 widget : children) widget.method_25394(context, mouseX, mouseY, delta);
    }

    /** Closes the screen. */
    public void method_25419() {
        field_22787.method_1507(null);
    }

    /** Whether the game pauses under this screen. */
    public boolean method_25421() {
        return true;
    }
}
