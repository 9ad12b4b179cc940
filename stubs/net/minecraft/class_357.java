// Stand-in for Minecraft's SliderWidget (class_357, not served): a click sets the value from the position.
package net.minecraft;

/** A slider holding a value in 0..1. */
public abstract class class_357 extends class_339 {

    /** The value, 0..1. */
    protected double field_22753;

    public class_357(int x, int y, int width, int height, class_2561 message, double value) {
        super(x, y, width, height, message);
        this.field_22753 = value;
    }

    @Override
    protected void method_25348(double mouseX, double mouseY) {
        double value = (mouseX - (method_46426() + 4)) / (method_25368() - 8);
        field_22753 = Math.max(0.0, Math.min(1.0, value));
        method_25346();
        method_25344();
    }

    /** Updates the message from the value. */
    protected abstract void method_25346();

    /** Applies the value. */
    protected abstract void method_25344();
}
