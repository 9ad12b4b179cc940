package net.dorvino.bettertotems.gui.widget;

import java.util.function.DoubleConsumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_357;

/**
 * A slider widget that displays and maps a float value.
 */
@Environment(EnvType.CLIENT)
public class FloatSliderWidget extends class_357 {

    private final String label;
    private final float min;
    private final float max;
    private final DoubleConsumer onChange;

    /**
     * @param x        x position
     * @param y        y position
     * @param width    widget width
     * @param height   widget height
     * @param label    base label (value appended)
     * @param min      minimum mapped value
     * @param max      maximum mapped value
     * @param current  initial mapped value
     * @param onChange callback invoked with the new mapped float on change
     */
    public FloatSliderWidget(int x, int y, int width, int height,
                              String label,
                              float min, float max, float current,
                              DoubleConsumer onChange) {
        // The start fraction is (current - min) / (max - min), computed in double. For example,
        // min 0.5, max 2.0 and current 1.25 give 0.5. If min equals max this divides by zero and
        // yields NaN or Infinity instead of throwing.
        super(x, y, width, height,
                class_2561.method_43470(label + ": " + String.format("%.2f", current)),
                (double) (current - min) / (max - min));
        this.label = label;
        this.min = min;
        this.max = max;
        this.onChange = onChange;
    }

    /**
     * This reverses the constructor mapping: 0.5 + 0.5 * 1.5 = 1.25. The result keeps full
     * precision, and only the label rounds it to two decimals.
     */
    public float getFloatValue() {
        return min + (float) this.field_22753 * (max - min);
    }

    @Override
    protected void method_25346() {
        // String.format uses the default locale, so the decimal separator may be a comma.
        method_25355(class_2561.method_43470(label + ": " + String.format("%.2f", getFloatValue())));
    }

    @Override
    protected void method_25344() {
        onChange.accept(getFloatValue());
    }
}
