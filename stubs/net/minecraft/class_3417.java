// Stand-in for Minecraft's SoundEvents (class_3417, not served): the totem sound.
package net.minecraft;

/** The game's sounds. */
public final class class_3417 {

    /** A totem of undying being used. */
    public static final class_3414 field_14931 = new class_3414(class_2960.method_60655("minecraft", "item.totem.use"));

    private class_3417() {}
}
