/*
 * A plain data holder for one named profile, which Gson stores field by field in config.json, so
 * the field names are also the JSON keys. Both constructors give the profile a random UUID string
 * as its id, and ConfigManager finds the active profile by that id. The settings cover texture
 * paths; colour, opacity and scale for self, others and teammates; a base sound with overrides for
 * others and teammates; and animation multipliers. copy() duplicates every setting under a new id
 * and name.
 */
package net.dorvino.bettertotems.config;

import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

// ─────────────────────────────────────────────
// Profile
// ─────────────────────────────────────────────

/** A single named totem configuration profile. */
@Environment(EnvType.CLIENT)
public class TotemProfile {

    // ── Identity ──────────────────────────────

    public String id;
    /**
     * A display name only. Nothing here keeps names unique, and profiles are found by id, not by
     * name.
     */
    public String name;
    public boolean enabled = true;

    // ── Texture settings ──────────────────────

    public boolean useCustomTexture = false;
    /**
     * These texture and pack paths start out null and are stored as plain strings.
     */
    public String texturePath = null;
    public String itemTexturePath = null;
    public String totemPackDir = null;

    // ── Color & alpha settings ─────────────────

    /** Master toggle for color/alpha overrides. */
    public boolean colorEnabled = false;

    // Per-player-type RGB colors (0–255 each)
    public int selfColorR = 255,   selfColorG = 255,   selfColorB = 255;
    /**
     * The 0–255 range is not enforced here. Any int value is kept and saved as is.
     */
    public int othersColorR = 255, othersColorG = 255, othersColorB = 255;
    public int teammatesColorR = 255, teammatesColorG = 255, teammatesColorB = 255;

    // Per-player-type opacity (0.0 – 1.0)
    public float selfOpacity = 1.0f;
    public float othersOpacity = 1.0f;
    public float teammatesOpacity = 1.0f;

    // Per-player-type size (scale multiplier)
    public float selfScale = 1.0f;
    public float othersScale = 1.0f;
    public float teammatesScale = 1.0f;

    // ── Sound settings ─────────────────────

    public boolean soundEnabled = true;
    public boolean useCustomSound = false;
    public String soundPath = null;
    /**
     * These volume and pitch values apply to the base sound. The others and teammates groups below
     * each carry their own.
     */
    public float soundVolume = 1.0f;
    public float soundPitch = 1.0f;

    // Sound overrides for other and teammate players
    public boolean othersUseCustomSound = false;
    public String othersSoundPath = null;
    public float othersSoundVolume = 1.0f;
    public float othersSoundPitch = 1.0f;

    public boolean teammatesUseCustomSound = false;
    public String teammatesSoundPath = null;
    public float teammatesSoundVolume = 1.0f;
    public float teammatesSoundPitch = 1.0f;

    // ── Animation settings ────────────────────

    public float spinMultiplier = 1.0f;
    public float particleCountMultiplier = 1.0f;

    /**
     * Gson uses this no-arg constructor when reading config.json, so a stored profile with no "id"
     * key keeps the UUID generated here.
     */
    public TotemProfile() {
        this.id = UUID.randomUUID().toString();
        this.name = "New Profile";
    }

    /**
     * Used by TotemConfig for its "Default" profile and by copy() for the duplicate's name.
     */
    public TotemProfile(String name) {
        this.id = UUID.randomUUID().toString();
        this.name = name;
    }

    /** Creates a copy of this profile with a new UUID and a " (Copy)" name suffix. */
    public TotemProfile copy() {
        // The new id comes from the constructor. Its name gets a suffix, so "Default" becomes
        // "Default (Copy)", and copying that again gives "Default (Copy) (Copy)".
        TotemProfile copy = new TotemProfile(this.name + " (Copy)");
        copy.enabled = enabled;
        copy.useCustomTexture = useCustomTexture;
        // Every field is a primitive or a String, so this field-by-field copy gives a profile that
        // can be changed without affecting the original.
        copy.texturePath = texturePath;
        copy.itemTexturePath = itemTexturePath;
        copy.totemPackDir = totemPackDir;
        copy.colorEnabled = colorEnabled;
        copy.selfColorR = selfColorR; copy.selfColorG = selfColorG; copy.selfColorB = selfColorB;
        copy.othersColorR = othersColorR; copy.othersColorG = othersColorG; copy.othersColorB = othersColorB;
        copy.teammatesColorR = teammatesColorR; copy.teammatesColorG = teammatesColorG; copy.teammatesColorB = teammatesColorB;
        copy.selfOpacity = selfOpacity; copy.othersOpacity = othersOpacity; copy.teammatesOpacity = teammatesOpacity;
        copy.selfScale = selfScale; copy.othersScale = othersScale; copy.teammatesScale = teammatesScale;
        copy.soundEnabled = soundEnabled;
        copy.useCustomSound = useCustomSound;
        copy.soundPath = soundPath;
        copy.soundVolume = soundVolume;
        copy.soundPitch = soundPitch;
        copy.othersUseCustomSound = othersUseCustomSound;
        copy.othersSoundPath = othersSoundPath;
        copy.othersSoundVolume = othersSoundVolume;
        copy.othersSoundPitch = othersSoundPitch;
        copy.teammatesUseCustomSound = teammatesUseCustomSound;
        copy.teammatesSoundPath = teammatesSoundPath;
        copy.teammatesSoundVolume = teammatesSoundVolume;
        copy.teammatesSoundPitch = teammatesSoundPitch;
        // Each field added to this class needs a line in copy() as well. Otherwise a copy silently
        // resets that field to its default.
        copy.spinMultiplier = spinMultiplier;
        copy.particleCountMultiplier = particleCountMultiplier;
        return copy;
    }
}
