// Stand-in for Minecraft's ParticleTypes (class_2398, not served): the totem particle.
package net.minecraft;

/** The game's particle types. */
public final class class_2398 {

    /** The totem of undying particle. */
    public static final class_2400 field_11220 = new class_2400("totem_of_undying");

    private class_2398() {}
}
