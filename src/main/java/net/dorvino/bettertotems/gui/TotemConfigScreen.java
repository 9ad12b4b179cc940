/*
 * Builds a scrolling settings screen for the totem config. method_25426 adds fixed Save and Cancel
 * buttons, then buildRows lays out every other control at a relative Y and records it in rows, so
 * applyScrollToWidgets can shift it by the current scroll. Buttons and toggles write straight into
 * the shared TotemConfig or the active TotemProfile from ConfigManager. Where a label or the
 * layout depends on the new value, they call rebuild, which re-runs method_25426 but keeps the
 * scroll offset. The config is snapshotted once when the screen first opens so Cancel can put it
 * back, and a test button hides the screen for HIDE_TICKS calls of method_25393 while it plays the
 * configured pop.
 */
package net.dorvino.bettertotems.gui;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_156;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.dorvino.bettertotems.BetterTotemsClient;
import net.dorvino.bettertotems.config.ConfigManager;
import net.dorvino.bettertotems.config.TotemConfig;
import net.dorvino.bettertotems.config.TotemProfile;
import net.dorvino.bettertotems.gui.widget.FloatSliderWidget;
import net.dorvino.bettertotems.gui.widget.IntSliderWidget;
import net.dorvino.bettertotems.resource.TotemDirectoryWatcher;
import net.dorvino.bettertotems.resource.TotemZipImporter;

/**
 * Config screen with scrolling support.
 */
@Environment(EnvType.CLIENT)
public class TotemConfigScreen extends class_437 {

    /**
     * Screen handed to field_22787.method_1507 when method_25419 runs, whether after Save or
     * Cancel.
     */
    private final class_437 parent;
    /**
     * Top edge of the scrolling area. It is set to 50 in method_25426 and is both the base Y for
     * every row and the upper bound of the wheel-scroll band.
     */
    private int contentTop;
    /**
     * Pixels the rows are shifted up. The wheel handler and rebuild keep it within 0..maxScroll().
     */
    private int scroll = 0;
    /**
     * Total relative height of all rows. buildRows writes it at its end, or at its early return
     * when there is no profile, and maxScroll reads it.
     */
    private int contentHeight = 0;
    /* hide-for-sound-test */ private boolean hidden = false;
    /**
     * While hidden is set, method_25394 draws nothing. method_25393 counts up here and clears
     * hidden after HIDE_TICKS (80) calls.
     */
    private int hiddenTicks = 0;
    private static final int HIDE_TICKS = 80;
    /**
     * Height kept clear at the bottom for Save and Cancel, which sit at field_22790 - 28 with
     * height 20. Wheel events over this band are not used for scrolling, and maxScroll leaves room
     * for it.
     */
    private static final int BOTTOM_BAR = 40;
    private class_342 profileNameField;
    /* the config as the screen opened, which Cancel puts back */
    private String opened;
    /**
     * Set once the Texture row has switched sources, so Cancel then calls field_22787.method_1521.
     * method_25426 does not reset it, so it survives rebuilds.
     */
    private boolean textureReloaded = false;

    /* Scrollable widgets track their "relative" position. After each
       rebuild + scroll change the real Y is recalculated. */
    @Environment(EnvType.CLIENT)
    private record RowEntry(class_339 widget, int relativeY) {}
    /**
     * Every scrollable widget with its relative Y. Save and Cancel are left out so they stay
     * fixed. The list is cleared at the start of method_25426.
     */
    private final List<RowEntry> rows = new ArrayList<>();

    public TotemConfigScreen(class_437 parent) {
        super(class_2561.method_43470("Dorvino's Better Totems"));
        this.parent = parent;
    }

    /**
     * Runs both on open and from rebuild. It clears rows, resets scroll to 0 and adds all widgets
     * again, so a caller that wants to keep the scroll position must restore it afterwards, as
     * rebuild does.
     */
    @Override
    protected void method_25426() {
        rows.clear();
        scroll = 0;
        contentTop = 50;

        /* Save + Cancel */
        class_4185 save = class_4185.method_46430(class_2561.method_43470("Save & Close"), b -> {
            // Persists whatever the rows have already written into the live config, then leaves
            // through method_25419.
            ConfigManager.getInstance().save();
            method_25419();
        }).method_46434(field_22789 / 2 - 155, field_22790 - 28, 150, 20).method_46431();
        method_37063(save);

        class_4185 cancel = class_4185.method_46430(class_2561.method_43470("Cancel"), b -> {
            ConfigManager cfgMgr = ConfigManager.getInstance();
            // Restores the opening snapshot only when the current snapshot string differs from it.
            if (!opened.equals(cfgMgr.snapshot())) cfgMgr.restore(opened);
            // Requests a reload through field_22787.method_1521 only when the Texture row changed
            // sources during this screen's life. The null check guards the client reference.
            if (textureReloaded && field_22787 != null) field_22787.method_1521();
            method_25419();
        }).method_46434(field_22789 / 2 + 5, field_22790 - 28, 150, 20).method_46431();
        method_37063(cancel);

        buildRows();
        // Taken only while opened is still null, so rebuilds, which re-run this method, keep the
        // state from the first open. It is taken after buildRows, which may already have run
        // autoImportNewZips.
        if (opened == null) opened = ConfigManager.getInstance().snapshot();
    }

    /* == Row-building system ========================================== */

    private void buildRows() {
        // Lays out rows top-down with relY starting at 0. Each row adds rowH + gap (24) and each
        // section adds 8 more, and the final relY becomes contentHeight. Current values are
        // captured into lambdas at build time, which is why most toggles call rebuild.
        ConfigManager cfgMgr = ConfigManager.getInstance();
        TotemConfig config = cfgMgr.getConfig();
        /* Auto-import any new .zip files found by the directory watcher */
        autoImportNewZips(cfgMgr);
        TotemProfile profile = cfgMgr.getActiveProfile();
        // Rows are at most 400 wide, keep at least 20 pixels of margin on each side, and are
        // centred: a width of 300 gives rowW 260 and rowX 20.
        int rowW = Math.min(400, field_22789 - 40);
        int rowX = (field_22789 - rowW) / 2;
        int rowH = 20;
        int gap = 4;

        int relY = 0;

        /* Mod Enabled */
        addToggleRow(rowX, rowW, rowH, relY, "Mod Enabled", config.modEnabled, v -> {
            // rebuild refreshes the ON/OFF label, since addToggleRow bakes the current value into
            // both the label and the handler.
            config.modEnabled = v;
            rebuild();
        });
        relY += rowH + gap;

        /* Profile row */
        if (profile != null) {
            /* [\u25c0 Prev] [Name] [Next \u25b6] [Del] */
            int navBtnW = 22;
            // Four buttons share rowW with 2-pixel gaps. At rowW 400, middleW is 400 - 44 - 22 - 6
            // = 328, so Next starts at rowX + 354 and Del at rowX + 378, ending exactly at rowX +
            // 400.
            int delBtnW = 22;
            int middleW = rowW - navBtnW * 2 - delBtnW - 6;

            class_4185 prev = class_4185.method_46430(class_2561.method_43470("\u25c0"), b -> cycleProfile(-1))
                    .method_46434(rowX, contentTop + relY, navBtnW, rowH).method_46431();
            method_37063(prev); rows.add(new RowEntry(prev, relY));

            class_4185 nameBtn = class_4185.method_46430(class_2561.method_43470(profile.name), b -> {})
                    .method_46434(rowX + navBtnW + 2, contentTop + relY, middleW, rowH).method_46431();
            // The name button only shows the name. It is disabled and is updated in place by the
            // rename field.
            nameBtn.field_22763 = false;
            method_37063(nameBtn); rows.add(new RowEntry(nameBtn, relY));

            class_4185 next = class_4185.method_46430(class_2561.method_43470("\u25b6"), b -> cycleProfile(1))
                    .method_46434(rowX + navBtnW + 2 + middleW + 2, contentTop + relY, navBtnW, rowH).method_46431();
            method_37063(next); rows.add(new RowEntry(next, relY));

            class_4185 del = class_4185.method_46430(class_2561.method_43470("\u2715"), b -> {
                // The last remaining profile can never be deleted. If the deleted profile was the
                // active one, the first remaining profile becomes active.
                if (config.profiles.size() > 1) {
                    config.profiles.remove(profile);
                    if (profile.id.equals(config.activeProfileId))
                        config.activeProfileId = config.profiles.get(0).id;
                    rebuild();
                }
            }).method_46434(rowX + rowW - delBtnW, contentTop + relY, delBtnW, rowH).method_46431();
            method_37063(del); rows.add(new RowEntry(del, relY));

            relY += rowH + gap;

            profileNameField = new class_342(field_22793, rowX, contentTop + relY, rowW, rowH, class_2561.method_43470("Rename profile\u2026"));
            // Names are limited to 40 characters.
            profileNameField.method_1880(40);
            profileNameField.method_1852(profile.name);
            profileNameField.method_1863(s -> {
                // Null or blank text is ignored, so the profile keeps its last non-blank name.
                // Otherwise the name and the label button change on each keystroke without a
                // rebuild.
                if (s != null && !s.isBlank()) { profile.name = s; nameBtn.method_25355(class_2561.method_43470(s)); }
            });
            method_37063(profileNameField); rows.add(new RowEntry(profileNameField, relY));

            relY += rowH + gap;
        }

        /* Profile actions */
        addRow(rowX, rowW, rowH, relY, "New Profile", b -> {
            // Numbered from the list size, so with two profiles the new one is "Profile 3". It
            // becomes active, and rebuild shows its settings.
            TotemProfile np = new TotemProfile("Profile " + (config.profiles.size() + 1));
            config.profiles.add(np); config.activeProfileId = np.id; rebuild();
        });
        relY += rowH + gap;

        addRow(rowX, rowW, rowH, relY, "Duplicate Profile", b -> {
            // Does nothing without an active profile. Otherwise the copy is added and made active.
            if (profile != null) {
                TotemProfile copy = profile.copy();
                config.profiles.add(copy); config.activeProfileId = copy.id; rebuild();
            }
        });
        relY += rowH + gap;

        // Without an active profile only the mod toggle and the two profile actions are shown. The
        // height recorded here still lets maxScroll work.
        if (profile == null) { contentHeight = relY; return; }

        /* Open folder */
        addRow(rowX, rowW, rowH, relY, "Open Mod Folder", b -> openFolder(cfgMgr.getConfigDir()));
        relY += rowH + gap;

        /* == Texture section == */
        relY = addSectionGap(relY);

        /* Texture: pack cycling (ZIPs) + direct PNG fallback */
        String texDisplayName = resolveTextureName(profile);
        // Each press moves to the next source from the reload manager, keyed by the pack directory
        // if set, else by the PNG path. A null from cycleNext means the list is exhausted and the
        // texture reverts to vanilla; zips are imported, and any other file is selected directly.
        addRow(rowX, rowW, rowH, relY, "Texture: " + texDisplayName, b -> {
            var mod = BetterTotemsClient.getInstance();
            if (mod == null) return;
            String currentKey = profile.totemPackDir != null ? profile.totemPackDir : profile.itemTexturePath;
            var nextSource = mod.getReloadManager().cycleNext(currentKey);
            if (nextSource == null) {
                /* End of list → revert to vanilla */
                mod.getReloadManager().revertToVanilla(profile, field_22787);
            } else if (TotemDirectoryWatcher.isZip(nextSource)) {
                mod.getReloadManager().importZip(nextSource, field_22787);
            } else {
                mod.getReloadManager().selectTotem(nextSource, profile, field_22787);
            }
            // Marks the change so Cancel reloads, and rebuild redraws the label from
            // resolveTextureName.
            textureReloaded = true;
            rebuild();
        });
        relY += rowH + gap;

        /* Open Totems Folder */
        addRow(rowX, rowW, rowH, relY, "Open Totems Folder  (drop PNG / ZIP here)",
                b -> openFolder(cfgMgr.getTotemsDir()));
        relY += rowH + gap;

        /* == Sound section (Self) == */
        relY = addSectionGap(relY);

        // The sound toggles rebuild so their ON/OFF labels follow the profile.
        addToggleRow(rowX, rowW, rowH, relY, "Sound Enabled", profile.soundEnabled, v -> { profile.soundEnabled = v; rebuild(); });
        relY += rowH + gap;

        addToggleRow(rowX, rowW, rowH, relY, "Use Custom Sound", profile.useCustomSound, v -> { profile.useCustomSound = v; rebuild(); });
        relY += rowH + gap;

        // Cycles through the sounds directory's .ogg files. Picking a file also turns Use Custom
        // Sound on, while cycling past the end sets the path back to vanilla without turning the
        // toggle off.
        addRow(rowX, rowW, rowH, relY, "Sound: " + vanillaOr(profile.soundPath),
                b -> cycleFile(cfgMgr.getSoundsDir(), "ogg", profile.soundPath,
                        picked -> { profile.soundPath = picked; if (picked != null) profile.useCustomSound = true; rebuild(); }));
        relY += rowH + gap;

        // Sliders write the profile directly and do not rebuild, since no label or layout depends
        // on them. Volume spans 0..1 and pitch spans 0.1..4.
        addFloatSlider(rowX, rowW, rowH, relY, "Volume", 0, 1, profile.soundVolume, v -> profile.soundVolume = v);
        relY += rowH + gap;
        addFloatSlider(rowX, rowW, rowH, relY, "Pitch", 0.1f, 4, profile.soundPitch, v -> profile.soundPitch = v);
        relY += rowH + gap;

        /* == Sound section (Others) == */
        relY = addSectionGap(relY);

        addToggleRow(rowX, rowW, rowH, relY, "Use Custom Sound (Others)", profile.othersUseCustomSound, v -> { profile.othersUseCustomSound = v; rebuild(); });
        relY += rowH + gap;

        // Same cycling as the self sound, but the pick is also written through save at once.
        // Cancel still compares against the opening snapshot.
        addRow(rowX, rowW, rowH, relY, "Others Sound: " + vanillaOr(profile.othersSoundPath),
                b -> cycleFile(cfgMgr.getSoundsDir(), "ogg", profile.othersSoundPath,
                        picked -> { profile.othersSoundPath = picked; if (picked != null) profile.othersUseCustomSound = true; ConfigManager.getInstance().save(); rebuild(); }));
        relY += rowH + gap;

        addFloatSlider(rowX, rowW, rowH, relY, "Others Volume", 0, 1, profile.othersSoundVolume, v -> profile.othersSoundVolume = v);
        relY += rowH + gap;
        addFloatSlider(rowX, rowW, rowH, relY, "Others Pitch", 0.1f, 4, profile.othersSoundPitch, v -> profile.othersSoundPitch = v);
        relY += rowH + gap;

        /* == Sound section (Teammates) == */
        relY = addSectionGap(relY);

        addToggleRow(rowX, rowW, rowH, relY, "Use Custom Sound (Teammates)", profile.teammatesUseCustomSound, v -> { profile.teammatesUseCustomSound = v; rebuild(); });
        relY += rowH + gap;

        addRow(rowX, rowW, rowH, relY, "Teammates Sound: " + vanillaOr(profile.teammatesSoundPath),
                b -> cycleFile(cfgMgr.getSoundsDir(), "ogg", profile.teammatesSoundPath,
                        picked -> { profile.teammatesSoundPath = picked; if (picked != null) profile.teammatesUseCustomSound = true; ConfigManager.getInstance().save(); rebuild(); }));
        relY += rowH + gap;

        addFloatSlider(rowX, rowW, rowH, relY, "Teammates Volume", 0, 1, profile.teammatesSoundVolume, v -> profile.teammatesSoundVolume = v);
        relY += rowH + gap;
        addFloatSlider(rowX, rowW, rowH, relY, "Teammates Pitch", 0.1f, 4, profile.teammatesSoundPitch, v -> profile.teammatesSoundPitch = v);
        relY += rowH + gap;

        /* == Particles == */
        relY = addSectionGap(relY);

        addToggleRow(rowX, rowW, rowH, relY, "Custom Particle Color", profile.colorEnabled, v -> { profile.colorEnabled = v; rebuild(); });
        relY += rowH + gap;

        // The three RGB rows exist only while custom colours are on, which is why that toggle
        // rebuilds. Turning it on adds three rows to the layout height.
        if (profile.colorEnabled) {
            relY = addColorRow(rowX, rowW, rowH, relY, "Self Color",
                    profile.selfColorR, profile.selfColorG, profile.selfColorB,
                    (r,g,b) -> { profile.selfColorR=r; profile.selfColorG=g; profile.selfColorB=b; });
            relY = addColorRow(rowX, rowW, rowH, relY, "Others Color",
                    profile.othersColorR, profile.othersColorG, profile.othersColorB,
                    (r,g,b) -> { profile.othersColorR=r; profile.othersColorG=g; profile.othersColorB=b; });
            relY = addColorRow(rowX, rowW, rowH, relY, "Teammates Color",
                    profile.teammatesColorR, profile.teammatesColorG, profile.teammatesColorB,
                    (r,g,b) -> { profile.teammatesColorR=r; profile.teammatesColorG=g; profile.teammatesColorB=b; });
        }

        // Multiplier from 0 to 3 on the particle count. testTotemPop turns it into round(30 *
        // value) particles.
        addFloatSlider(rowX, rowW, rowH, relY, "Particle Density (0=none, 1=vanilla)", 0, 3,
                profile.particleCountMultiplier, v -> profile.particleCountMultiplier = v);
        relY += rowH + gap;

        // Sets all three colours back to 255, 255, 255, density to 1.0 and custom colour off, then
        // rebuilds so the sliders reload those values.
        addRow(rowX, rowW, rowH, relY, "Particles: Reset to Vanilla", b -> {
            profile.colorEnabled = false;
            profile.selfColorR = 255; profile.selfColorG = 255; profile.selfColorB = 255;
            profile.othersColorR = 255; profile.othersColorG = 255; profile.othersColorB = 255;
            profile.teammatesColorR = 255; profile.teammatesColorG = 255; profile.teammatesColorB = 255;
            profile.particleCountMultiplier = 1.0f;
            rebuild();
        });
        relY += rowH + gap;

        relY = addSectionGap(relY);

        /* == Animation == */
        addFloatSlider(rowX, rowW, rowH, relY, "Pop Scale", 0.1f, 2, profile.selfScale, v -> profile.selfScale = v);
        relY += rowH + gap;

        addFloatSlider(rowX, rowW, rowH, relY, "Spin Speed (0=none, 1=vanilla)", 0, 3, profile.spinMultiplier,
                v -> profile.spinMultiplier = v);
        relY += rowH + gap;

        /* == Test == */
        relY += 8;
        // Hides the screen before the pop. hiddenTicks is reset so that a second press restarts
        // the full wait.
        addRow(rowX, rowW, rowH, relY, "\u25b6 Test Totem Pop", b -> { hidden = true; hiddenTicks = 0; testTotemPop(); });
        relY += rowH + gap;

        contentHeight = relY;
    }

    /** Adds spacing before a section. Returns updated relY. */
    private int addSectionGap(int relY) {
        /* No heading is drawn; only spacing is added. */
        return relY + 8;
    }

    /**
     * Receives all three channels at once so a colour row can write R, G and B into the profile
     * together.
     */
    @Environment(EnvType.CLIENT)
    private interface ColorSetter { void set(int r, int g, int b); }

    /** Adds 3 int sliders for R,G,B. Returns updated relY. */
    private int addColorRow(int rowX, int rowW, int rowH, int relY,
                            String label, int r0, int g0, int b0,
                            ColorSetter setter) {
        // The three sliders split rowW minus two 4-pixel gaps. At rowW 400 each is 130 wide,
        // placed at rowX, rowX + 134 and rowX + 268.
        int sliderW = (rowW - 8) / 3;
        /* current channel values, so moving one slider keeps the others' changes */
        int[] rgb = {r0, g0, b0};
        // Each slider updates its own slot in rgb and passes on the whole triple. For example,
        // moving G to 128 after R was set to 200 sends (200, 128, b).
        IntSliderWidget rs = new IntSliderWidget(rowX, contentTop + relY, sliderW, rowH, label + " R", 0, 255, r0, v -> { rgb[0] = v; setter.set(rgb[0], rgb[1], rgb[2]); });
        IntSliderWidget gs = new IntSliderWidget(rowX + sliderW + 4, contentTop + relY, sliderW, rowH, label + " G", 0, 255, g0, v -> { rgb[1] = v; setter.set(rgb[0], rgb[1], rgb[2]); });
        IntSliderWidget bs = new IntSliderWidget(rowX + (sliderW + 4) * 2, contentTop + relY, sliderW, rowH, label + " B", 0, 255, b0, v -> { rgb[2] = v; setter.set(rgb[0], rgb[1], rgb[2]); });
        method_37063(rs); method_37063(gs); method_37063(bs);
        rows.add(new RowEntry(rs, relY)); rows.add(new RowEntry(gs, relY)); rows.add(new RowEntry(bs, relY));
        // Advances by rowH + 4, the same step as the gap in buildRows.
        return relY + rowH + 4;
    }

    /* == Row helpers == */
    private void addRow(int x, int w, int h, int relY, String label, class_4185.class_4241 onPress) {
        // The absolute Y is contentTop + relY at scroll 0. rows records relY so
        // applyScrollToWidgets can move the button later.
        class_4185 btn = class_4185.method_46430(class_2561.method_43470(label), onPress)
                .method_46434(x, contentTop + relY, w, h).method_46431();
        method_37063(btn);
        rows.add(new RowEntry(btn, relY));
    }

    /**
     * Builds an ON/OFF button whose handler always sends the negation of the value given at build
     * time. The caller must therefore rebuild after each press for a second press to flip it back.
     */
    private void addToggleRow(int x, int w, int h, int relY, String label, boolean current, Consumer<Boolean> setter) {
        class_4185 btn = class_4185.method_46430(
                class_2561.method_43470(label + ": " + (current ? "ON" : "OFF")),
                b -> setter.accept(!current)).method_46434(x, contentTop + relY, w, h).method_46431();
        method_37063(btn);
        rows.add(new RowEntry(btn, relY));
    }

    private void addFloatSlider(int x, int w, int h, int relY, String label, float min, float max, float current, Consumer<Float> setter) {
        // The slider's value is cast to float before it reaches the setter.
        FloatSliderWidget sl = new FloatSliderWidget(x, contentTop + relY, w, h, label, min, max, current, v -> setter.accept((float) v));
        method_37063(sl);
        rows.add(new RowEntry(sl, relY));
    }

    /** Rebuilds the screen after a layout-changing alteration. */
    private void rebuild() {
        // method_25426 resets scroll to 0, so the old offset is saved first. It is then clamped to
        // the new maxScroll, in case the content got shorter, and applied to the rebuilt widgets.
        int kept = scroll;
        this.method_37067();
        method_25426();
        scroll = Math.min(kept, maxScroll());
        applyScrollToWidgets();
    }

    /* == Profile cycling ============================================== */

    private void cycleProfile(int direction) {
        ConfigManager cfgMgr = ConfigManager.getInstance();
        TotemConfig config = cfgMgr.getConfig();
        // A null or empty profile list leaves nothing to cycle.
        if (config.profiles == null || config.profiles.isEmpty()) return;
        // If no profile matches activeProfileId, cycling starts from index 0.
        int currentIdx = 0;
        for (int i = 0; i < config.profiles.size(); i++)
            if (config.profiles.get(i).id.equals(config.activeProfileId)) { currentIdx = i; break; }
        // floorMod wraps both ways. With 3 profiles, Prev from index 0 gives (0 - 1) mod 3 = 2,
        // and Next from index 2 gives 0.
        int nextIdx = Math.floorMod(currentIdx + direction, config.profiles.size());
        config.activeProfileId = config.profiles.get(nextIdx).id;
        rebuild();
    }

    /* == File cycling (null = vanilla) ================================ */

    private void cycleFile(Path dir, String extension, String currentPath, Consumer<String> setter) {
        // Steps to the file after currentPath in listFiles' order, comparing absolute path
        // strings, and treats null as a vanilla slot after the last file. With files [a, b], null
        // or an unknown path gives a, a gives b, and b gives null.
        List<Path> files = ConfigManager.getInstance().listFiles(dir, extension);
        // With no files the setter receives null, which sets the path back to vanilla.
        if (files.isEmpty()) {
            BetterTotemsClient.LOGGER.info("No .{} files in {} \u2014 drop some in!", extension, dir);
            setter.accept(null); // null = vanilla when nothing present
            return;
        }
        int currentIdx = -1;
        if (currentPath != null) {
            for (int i = 0; i < files.size(); i++)
                if (files.get(i).toAbsolutePath().toString().equals(currentPath)) { currentIdx = i; break; }
        }
        int nextIdx = currentIdx + 1;
        if (nextIdx >= files.size()) {
            /* end-of-list → null = vanilla */
            setter.accept(null);
        } else {
            setter.accept(files.get(nextIdx).toAbsolutePath().toString());
        }
    }

    private void openFolder(Path dir) {
        // Any failure, Throwable included, is only logged, and the screen stays open.
        try { class_156.method_668().method_672(dir.toFile()); }
        catch (Throwable t) { BetterTotemsClient.LOGGER.error("Failed to open folder: {}", t.toString()); }
    }

    /* == Preview ===================================================== */

    private void testTotemPop() {
        // Nothing runs unless field_22787 and both its field_1724 and field_1687 references are
        // present.
        if (field_22787 == null || field_22787.field_1724 == null || field_22787.field_1687 == null) return;
        // Passes a new class_1802.field_8288 stack to field_1773.method_3189 before any sound or
        // particles.
        field_22787.field_1773.method_3189(new class_1799(class_1802.field_8288));
        TotemProfile profile = ConfigManager.getInstance().getActiveProfile();
        if (profile == null) return;
        if (profile.soundEnabled) {
            // The custom .ogg plays only when it is chosen and the file still exists. A missing
            // file falls back to the same built-in sound call as the vanilla branch, using the
            // profile's volume and pitch.
            if (profile.useCustomSound && profile.soundPath != null) {
                Path sp = Paths.get(profile.soundPath);
                if (Files.exists(sp)) BetterTotemsClient.getInstance().getSoundManager().playOgg(sp, profile.soundVolume, profile.soundPitch);
                else field_22787.field_1687.method_55116(field_22787.field_1724, class_3417.field_14931, class_3419.field_15248, profile.soundVolume, profile.soundPitch);
            } else {
                field_22787.field_1687.method_55116(field_22787.field_1724, class_3417.field_14931, class_3419.field_15248, profile.soundVolume, profile.soundPitch);
            }
        }
        /* Emit test particles at the player's centre. */
        int count = Math.max(0, Math.round(30 * profile.particleCountMultiplier));
        // The count is round(30 * particleCountMultiplier), floored at 0: 0.5 gives 15, 3 gives
        // 90, and 0 skips particles entirely.
        if (count > 0) {
            double ex = field_22787.field_1724.method_23317();
            double ey = field_22787.field_1724.method_23318() + field_22787.field_1724.method_17682() / 2.0;
            double ez = field_22787.field_1724.method_23321();
            if (profile.colorEnabled) {
                int r = profile.selfColorR, g = profile.selfColorG, b = profile.selfColorB;
                // Packs the channels as 0xRRGGBB, so 255, 128, 0 gives 0xFF8000.
                int packed = (r << 16) | (g << 8) | b;
                class_2390 particle = new class_2390(packed, 1.2f);
                for (int i = 0; i < count; i++) {
                    // Each velocity component lies in [-1, 1), and the spawn point is offset by
                    // 0.3 of it. Particles therefore start within 0.3 of the centre on each axis
                    // and move outward.
                    double vx = (field_22787.field_1687.field_9229.method_43058() - 0.5) * 2.0;
                    double vy = (field_22787.field_1687.field_9229.method_43058() - 0.5) * 2.0;
                    double vz = (field_22787.field_1687.field_9229.method_43058() - 0.5) * 2.0;
                    field_22787.field_1687.method_8406(particle,
                            ex + vx * 0.3, ey + vy * 0.3, ez + vz * 0.3, vx, vy, vz);
                }
            } else {
                field_22787.field_1713.method_3051(field_22787.field_1724, class_2398.field_11220, count);
            }
        }
    }

    /**
     * Returns the text after the last forward or back slash, so both separator styles work:
     * a\b/c.ogg gives c.ogg. Null gives "(none)".
     */
    private String shortName(String path) {
        if (path == null) return "(none)";
        int i = path.lastIndexOf('/'), j = path.lastIndexOf('\\');
        int last = Math.max(i, j);
        return last >= 0 ? path.substring(last + 1) : path;
    }

    /** Same as shortName but returns "Vanilla" for null instead of "(none)". */
    private String vanillaOr(String path) {
        if (path == null) return "Vanilla";
        // A path with no slash is returned whole.
        int i = path.lastIndexOf('/'), j = path.lastIndexOf('\\');
        int last = Math.max(i, j);
        return last >= 0 ? path.substring(last + 1) : path;
    }

    /* == Zip pack auto-import ---------------------------------------- */

    /**
     * Scans the watched directory for .zip files that haven't been extracted
     * yet and imports them automatically.
     */
    private void autoImportNewZips(ConfigManager cfgMgr) {
        // Runs on every buildRows call, so each rebuild rescans the folder. Nothing happens before
        // the mod instance exists.
        var mod = BetterTotemsClient.getInstance();
        if (mod == null) return;
        List<Path> files = mod.getDirectoryWatcher().scan();
        for (Path p : files) {
            if (!TotemDirectoryWatcher.isZip(p)) continue;
            // A zip counts as imported when a directory with its name minus the .zip suffix exists
            // in the totems folder. For example, pack.zip is skipped if totems/pack exists.
            String baseName = p.getFileName().toString().replaceAll("\\.zip$", "");
            boolean alreadyImported = Files.isDirectory(cfgMgr.getTotemsDir().resolve(baseName));
            if (!alreadyImported) {
                BetterTotemsClient.LOGGER.info("QBT GUI: auto-importing new zip: {}", p.getFileName());
                TotemZipImporter.importZip(p, cfgMgr);
            }
        }
    }

    /**
     * Returns a human-readable name for the currently selected texture
     * (pack name, PNG filename, or "Vanilla").
     */
    private String resolveTextureName(TotemProfile profile) {
        // The cases are checked in order: custom texture off, then a non-blank pack directory,
        // then a PNG path.
        if (!profile.useCustomTexture) return "Vanilla";

        /* zip pack cycling */
        if (profile.totemPackDir != null && !profile.totemPackDir.isBlank())
            return vanillaOr(profile.totemPackDir);

        /* direct PNG fallback */
        if (profile.itemTexturePath != null) {
            /* find the source whose cached texture matches the selected path */
            var mod = BetterTotemsClient.getInstance();
            if (mod != null) {
                // The PNG path stores the processed cache file, so each source is run through
                // getOrProcess and compared by absolute path to recover its original file name.
                // Sources that throw are skipped, and with no match the stored path's last segment
                // is shown.
                for (Path src : mod.getReloadManager().availableTotems()) {
                    try {
                        Path cached = mod.getCacheManager().getOrProcess(src);
                        if (cached.toAbsolutePath().toString().equals(profile.itemTexturePath))
                            return src.getFileName().toString();
                    } catch (Exception ignored) {}
                }
            }
            return vanillaOr(profile.itemTexturePath);
        }
        return "Vanilla";
    }

    /* == Scroll + Rendering =========================================== */

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // The wheel scrolls only when the pointer is strictly between contentTop and the bottom
        // bar. Elsewhere the event goes to super.
        if (mouseY > contentTop && mouseY < field_22790 - BOTTOM_BAR) {
            // Each wheel step moves 16 pixels, clamped to 0..maxScroll. At scroll 0, a
            // verticalAmount of -1 gives 16.
            scroll = (int) Math.max(0, Math.min(maxScroll(), scroll - verticalAmount * 16));
            applyScrollToWidgets();
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /** How far the rows can scroll: the content's height past the room between the top and the bottom bar. */
    private int maxScroll() {
        // With field_22790 at 480, the visible band is 480 - 50 - 40 = 390 pixels, so a
        // contentHeight of 700 allows 310. Shorter content gives 0.
        return Math.max(0, contentHeight - (field_22790 - contentTop - BOTTOM_BAR));
    }

    private void applyScrollToWidgets() {
        // For example, contentTop 50, relativeY 96 and scroll 30 place the widget at 116.
        for (RowEntry r : rows) r.widget.method_46419(contentTop + r.relativeY - scroll);
    }

    @Override
    public void method_25393() {
        // Counts only while hidden, and clears both fields at HIDE_TICKS so the screen draws
        // again.
        if (hidden) { hiddenTicks++; if (hiddenTicks >= HIDE_TICKS) { hidden = false; hiddenTicks = 0; } }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float tickDelta) {
        // During a test pop nothing is drawn, not even the super call's output.
        if (hidden) return;
        super.method_25394(context, mouseX, mouseY, tickDelta);

        // The title is centred at y 16.
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 16, -1);

        TotemProfile p = ConfigManager.getInstance().getActiveProfile();
        // At most one hint is shown, at y 32, and the texture hint takes priority over the sound
        // hint.
        if (p != null && p.useCustomTexture && p.texturePath == null) {
            context.method_27534(this.field_22793,
                    class_2561.method_43470("\u00A7eDrop PNG files into the mod folder, then cycle Texture"),
                    this.field_22789 / 2, 32, 0xFFFFFF);
        } else if (p != null && p.useCustomSound && p.soundPath == null) {
            context.method_27534(this.field_22793,
                    class_2561.method_43470("\u00A7eDrop OGG files into the mod folder, then cycle Sound"),
                    this.field_22789 / 2, 32, 0xFFFFFF);
        }
    }

    @Override
    public void method_25419() {
        // Both Save and Cancel leave through here, handing parent back.
        if (field_22787 != null) field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() { return false; }
}
