// Stand-in for Minecraft's ReloadableResourceManagerImpl (class_3304, not served): a reload builds the
// resource manager over the pack list.
package net.minecraft;

import java.util.List;

/** The client's resource manager. */
public class class_3304 {

    private class_6861 activeManager;

    /** Reloads from {@code packs}; the new resources. */
    public class_6861 method_18232(List<class_3262> packs) {
        activeManager = new class_6861(class_3264.field_14188, packs);
        return activeManager;
    }

    /** The resources of the last reload. */
    public class_6861 activeManager() {
        return activeManager;
    }
}
