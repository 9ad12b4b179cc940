// Stand-in for Minecraft's TextFieldWidget (class_342, not served): holds text up to its maximum length,
// takes typed characters and tells its listener of each change.
package net.minecraft;

import java.util.function.Consumer;

/** A text field. */
public class class_342 extends class_339 {

    private String text = "";
    private int maxLength = 32;
    private Consumer<String> changedListener;

    public class_342(class_327 renderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    /** Sets the maximum length. */
    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
    }

    /** Sets the text, cut to the maximum length, and tells the listener. */
    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (changedListener != null) changedListener.accept(this.text);
    }

    /** The text. */
    public String method_1882() {
        return text;
    }

    /** Sets the listener of text changes. */
    public void method_1863(Consumer<String> listener) {
        this.changedListener = listener;
    }

    @Override
    protected void method_25348(double mouseX, double mouseY) {
        // a click only focuses the field
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!field_22763) return false;
        method_1852(text + chr);
        return true;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_27534(null, class_2561.method_43470(text), method_46426() + method_25368() / 2, method_46427(), 0xE0E0E0);
    }
}
