// Stand-in for Minecraft's MatrixStack (class_4587, not served): a stack of scale transforms.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

/** The transforms that drawing goes through. */
public class class_4587 {

    private final Deque<float[]> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new float[]{1f, 1f, 1f});
    }

    /** Pushes a copy of the current transform. */
    public void method_22903() {
        stack.push(stack.peek().clone());
    }

    /** Scales the current transform. */
    public void method_22905(float x, float y, float z) {
        float[] scale = stack.peek();
        scale[0] *= x;
        scale[1] *= y;
        scale[2] *= z;
    }

    /** Pops the current transform. */
    public void method_22909() {
        stack.pop();
    }

    /** The current scale on x, y and z. */
    public float[] scale() {
        return stack.peek().clone();
    }
}
