// Stand-in for Minecraft's Entity (class_1297, not served): an id, a position, a height and a team.
package net.minecraft;

import java.util.concurrent.atomic.AtomicInteger;

/** An entity in a world. */
public class class_1297 {

    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final int id = NEXT_ID.incrementAndGet();
    /**
     * Fixed at construction; nothing here moves an entity.
     */
    private final double x, y, z;
    private final float height;
    /** The scoreboard team, or null. */
    public class_268 team;

    public class_1297(double x, double y, double z, float height) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.height = height;
    }

    public int method_5628() { return id; }
    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public float method_17682() { return height; }

    /** The scoreboard team, or null. */
    public class_268 method_5781() { return team; }

    /** The category of the sounds it makes. */
    public class_3419 method_5634() { return class_3419.field_15254; }
}
