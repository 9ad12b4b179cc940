// Stand-in for Minecraft's GameVersion (class_6489, not served), with plain stand-ins for its pack version
// types, whose intermediary names the mod does not use.
package net.minecraft;

/** The game's version: the pack format it reads. */
public record class_6489(int resourcePackFormat) {

    /** The pack version for resources of this type. */
    public PackVersion method_70592(class_3264 type) {
        // Ignores type, unlike the game's separate data-pack version.
        return new PackVersion(resourcePackFormat);
    }

    /** A pack format version. */
    public record PackVersion(int major) {
        /** The range of pack formats of this major version. */
        public FormatRange method_72318() {
            return new FormatRange(major, major);
        }
    }

    /** The pack formats a pack supports. */
    public record FormatRange(int min, int max) {}
}
