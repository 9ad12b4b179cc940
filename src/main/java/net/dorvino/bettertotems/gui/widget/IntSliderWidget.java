package net.dorvino.bettertotems.gui.widget;

import java.util.function.IntConsumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_357;

/**
 * A simple integer-valued slider widget that wraps Minecraft's {@link class_357}.
 */
@Environment(EnvType.CLIENT)
public class IntSliderWidget extends class_357 {

    private final String label;
    private final int min;
    private final int max;
    private final IntConsumer onChange;

    /**
     * @param x        x position
     * @param y        y position
     * @param width    widget width
     * @param height   widget height
     * @param label    base label (value appended)
     * @param min      minimum mapped value
     * @param max      maximum mapped value
     * @param current  initial mapped value
     * @param onChange callback invoked with the new mapped value on change
     */
    public IntSliderWidget(int x, int y, int width, int height,
                            String label,
                            int min, int max, int current,
                            IntConsumer onChange) {
        // This is the same mapping as the float slider, done in double. For example, min 1, max 5
        // and current 3 give 0.5. A current outside [min, max] gives a fraction outside 0..1, and
        // min equal to max gives NaN or Infinity.
        super(x, y, width, height,
                class_2561.method_43470(label + ": " + current),
                // class_357 stores slider value as double 0.0-1.0; map from [min, max]
                (double)(current - min) / (max - min));
        this.label = label;
        this.min = min;
        this.max = max;
        this.onChange = onChange;
    }

    /** Returns the mapped integer value from the normalized [0,1] slider value. */
    public int getIntValue() {
        // This rounds to the nearest step. With min 1, max 5 and a fraction of 0.6, 0.6 * 4 = 2.4
        // rounds to 2, giving 3. max - min is int arithmetic and overflows for ranges wider than
        // Integer.MAX_VALUE.
        return min + (int) Math.round(this.field_22753 * (max - min));
    }

    @Override
    protected void method_25346() {
        // Update displayed message
        method_25355(class_2561.method_43470(label + ": " + getIntValue()));
    }

    @Override
    protected void method_25344() {
        // Value was applied; notify caller
        onChange.accept(getIntValue());
    }
}
