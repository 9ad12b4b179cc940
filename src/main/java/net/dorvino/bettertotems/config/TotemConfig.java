package net.dorvino.bettertotems.config;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

// ─────────────────────────────────────────────
// Main Config Root
// ─────────────────────────────────────────────

/** Root configuration object that holds all profiles and settings. */
@Environment(EnvType.CLIENT)
public class TotemConfig {

    /** Whether the mod is enabled. */
    public boolean modEnabled = true;

    /** The UUID of the currently active profile. */
    public String activeProfileId = null;

    /** All saved profiles. */
    public List<TotemProfile> profiles = new ArrayList<>();

    /**
     * Gson also runs this constructor and then overwrites the fields present in the JSON. A file
     * without "profiles" keeps this single default profile as active.
     */
    public TotemConfig() {
        TotemProfile def = new TotemProfile("Default");
        profiles.add(def);
        activeProfileId = def.id;
    }
}
