// Stand-in for Minecraft's PlayerEntity (class_1657, not served).
package net.minecraft;

/** A player. */
public class class_1657 extends class_1297 {

    private final String name;

    public class_1657(String name, double x, double y, double z) {
        super(x, y, z, 1.8f);
        this.name = name;
    }

    @Override
    public class_3419 method_5634() { return class_3419.field_15248; }

    @Override
    public String toString() { return name; }
}
