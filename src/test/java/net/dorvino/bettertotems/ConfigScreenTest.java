/*
 * Drives the config screen the way a player would, through the click, slide and widget helpers,
 * and checks the effect on the active profile, on config.json and on what the screen draws. Toggle
 * labels show the current state, so each click names the value being left. Cycle buttons step
 * through profiles, sound files and textures, and sliders map a click position onto each setting's
 * range. Cancel, Save & Close, scrolling, the folder buttons and the test pop are each checked for
 * their own side effects.
 */
package net.dorvino.bettertotems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.dorvino.bettertotems.config.ConfigManager;
import net.dorvino.bettertotems.config.TotemConfig;
import net.dorvino.bettertotems.config.TotemProfile;
import net.minecraft.class_2390;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_638;

import org.junit.jupiter.api.Test;

class ConfigScreenTest extends GameTestBase {

    /**
     * Fetched from the manager on every call rather than held, so each assertion reads whatever
     * config the manager holds at that moment.
     */
    private static TotemConfig config() {
        return ConfigManager.getInstance().getConfig();
    }

    /**
     * Renders one frame through method_1523(0f) and returns the strings it drew; an empty list
     * means the screen drew nothing, as while the test pop hides it.
     */
    private List<String> screenText() {
        return client.method_1523(0f).drawnText();
    }

    @Test
    void modEnabledToggles() {
        openScreen();
        // Clicking the ON label turns the setting off, after which the same button reads OFF.
        click("Mod Enabled: ON");
        assertFalse(config().modEnabled);
        click("Mod Enabled: OFF");
        assertTrue(config().modEnabled);
    }

    @Test
    void profilesAreCreatedCycledRenamedAndDeletedButNeverTheLast() {
        openScreen();
        // Starting from the single Default profile, the new one is numbered 2 and becomes active;
        // duplicating it appends (Copy) and makes the copy active.
        click("New Profile");
        assertEquals("Profile 2", profile().name);
        click("Duplicate Profile");
        assertEquals("Profile 2 (Copy)", profile().name);
        click("\u25c0");
        assertEquals("Profile 2", profile().name);
        click("\u25b6");
        click("\u25b6");
        assertEquals("Default", profile().name);

        // The profile name is the first class_342 widget on the screen; clicking it first gives it
        // focus, so the character passed to method_25400 is appended to the active profile's name.
        click(client.field_1755.method_25396().stream().filter(w -> w instanceof class_342).findFirst().orElseThrow());
        client.field_1755.method_25400('!', 0);
        assertEquals("Default!", profile().name);
        assertTrue(screenText().contains("Default!"), "the name button shows the new name");

        // Two deletions leave only the copy; the third click finds one profile left and keeps it,
        // so the list is never emptied.
        click("\u2715");
        click("\u2715");
        assertEquals(List.of("Profile 2 (Copy)"), config().profiles.stream().map(p -> p.name).toList());
        click("\u2715");
        assertEquals(1, config().profiles.size());
    }

    @Test
    void soundRowsCycleTheOggsAndSetVolumeAndPitch() throws IOException {
        // Sound files come from the sounds folder in name order, so the cycle runs Vanilla, a.ogg,
        // b.ogg and back to Vanilla, which clears soundPath and shows the hint line.
        Path a = copyOgg(SOUNDS, "a.ogg");
        Path b = copyOgg(SOUNDS, "b.ogg");
        openScreen();
        TotemProfile p = profile();

        click("Sound: Vanilla");
        // The stored path is absolute, hence the comparison with toAbsolutePath of the copied
        // file.
        assertEquals(a.toAbsolutePath().toString(), p.soundPath);
        assertTrue(p.useCustomSound);
        click("Sound: a.ogg");
        assertEquals(b.toAbsolutePath().toString(), p.soundPath);
        click("Sound: b.ogg");
        assertNull(p.soundPath);
        assertTrue(screenText().contains("\u00A7eDrop OGG files into the mod folder, then cycle Sound"));
        click("Use Custom Sound: ON");
        assertFalse(p.useCustomSound);
        click("Sound Enabled: ON");
        assertFalse(p.soundEnabled);

        click("Others Sound: Vanilla");
        assertEquals(a.toAbsolutePath().toString(), p.othersSoundPath);
        assertTrue(p.othersUseCustomSound);
        // Choosing the others sound writes config.json at once, before any Save.
        assertTrue(Files.readString(MOD_DIR.resolve("config.json")).contains("a.ogg"), "the others row saves");
        click("Use Custom Sound (Others): ON");
        assertFalse(p.othersUseCustomSound);
        // Two clicks move the teammates row from Vanilla through a.ogg to b.ogg.
        click("Teammates Sound: Vanilla");
        click("Teammates Sound: a.ogg");
        assertEquals(b.toAbsolutePath().toString(), p.teammatesSoundPath);
        click("Use Custom Sound (Teammates): ON");
        assertFalse(p.teammatesUseCustomSound);

        // slide clicks at fraction f of the track inside a 4-pixel margin on each side. Volumes
        // take f as it is, while pitch runs from 0.1 at 0 to 4.0 at 1, so 0.5 gives 0.1 + 0.5 ×
        // 3.9 = 2.05.
        slide("Volume", 0.5);
        slide("Pitch", 1.0);
        slide("Others Volume", 0.25);
        slide("Others Pitch", 0.0);
        slide("Teammates Volume", 0.0);
        slide("Teammates Pitch", 0.5);
        assertEquals(List.of(0.5f, 4.0f, 0.25f, 0.1f, 0.0f, 2.05f), List.of(p.soundVolume, p.soundPitch,
                p.othersSoundVolume, p.othersSoundPitch, p.teammatesSoundVolume, p.teammatesSoundPitch));
        // The volume label prints two decimals.
        assertTrue(screenText().contains("Volume: 0.50"));
    }

    @Test
    void particleColoursKeepTheOtherChannelsAndResetToVanilla() {
        openScreen();
        TotemProfile p = profile();
        click("Custom Particle Color: OFF");
        assertTrue(p.colorEnabled);
        // All channels start at 255 and each slider changes only its own channel; 0.5 × 255 =
        // 127.5 is stored as 128.
        slide("Self Color R", 0.0);
        slide("Self Color G", 0.5);
        slide("Others Color B", 0.0);
        slide("Teammates Color R", 0.0);
        assertEquals(List.of(0, 128, 255), List.of(p.selfColorR, p.selfColorG, p.selfColorB));
        assertEquals(List.of(255, 255, 0), List.of(p.othersColorR, p.othersColorG, p.othersColorB));
        assertEquals(0, p.teammatesColorR);
        slide("Particle Density", 0.0);
        assertEquals(0f, p.particleCountMultiplier);

        // Reset turns custom colour off, sets every channel back to 255 and sets density back to
        // 1.
        click("Particles: Reset to Vanilla");
        assertFalse(p.colorEnabled);
        assertEquals(List.of(255, 255, 255, 255), List.of(p.selfColorR, p.selfColorG, p.othersColorB, p.teammatesColorR));
        assertEquals(1f, p.particleCountMultiplier);
    }

    @Test
    void popScaleAndSpinSpeedSliders() {
        openScreen();
        slide("Pop Scale", 1.0);
        slide("Spin Speed", 0.0);
        assertEquals(2f, profile().selfScale);
        assertEquals(0f, profile().spinMultiplier);
    }

    @Test
    void saveAndCloseWritesTheConfigAndCancelDiscardsTheEdits() throws IOException {
        // An anonymous parent screen is shown first, so both Cancel and Save & Close can be seen
        // returning to it.
        class_437 parent = new class_437(class_2561.method_43470("Mods")) {};
        client.method_1507(parent);
        copyOgg(SOUNDS, "a.ogg");
        writePng(TOTEMS.resolve("a.png"), 16, 16, 0xFFFF0000);
        openScreen();
        // Three edits made and then cancelled: each must be undone in memory and in the game's
        // totem texture, and config.json must keep modEnabled true and mention neither a.ogg nor
        // cache.
        click("Texture: Vanilla");
        click("Others Sound: Vanilla");
        click("Mod Enabled: ON");
        click("Cancel");
        assertSame(parent, client.field_1755);
        assertTrue(config().modEnabled);
        assertNull(profile().othersSoundPath);
        assertNull(client.method_1531().method_4619(class_310.TOTEM_TEXTURE), "the totem is vanilla's again");
        String saved = Files.readString(MOD_DIR.resolve("config.json"));
        assertTrue(saved.contains("\"modEnabled\": true") && !saved.contains("a.ogg") && !saved.contains("cache"), saved);

        openScreen();
        // After a save the file does hold the edit, unlike after Cancel.
        click("Mod Enabled: ON");
        click("Save & Close");
        assertSame(parent, client.field_1755);
        assertTrue(Files.readString(MOD_DIR.resolve("config.json")).contains("\"modEnabled\": false"));
    }

    @Test
    void theWheelScrollsTheRowsButNotTheBottomBar() {
        class_437 screen = openScreen();
        int rowY = widget("Mod Enabled").method_46427();
        int saveY = widget("Save & Close").method_46427();
        // A wheel event over the bottom bar returns false and moves nothing.
        assertFalse(screen.method_25401(10, screen.field_22790 - 20, 0, -1), "the bottom bar does not scroll");
        // Two notches move the rows up 32 pixels, 16 per notch, while Save & Close stays put; five
        // notches back clamp at the top instead of overshooting by 48.
        assertTrue(screen.method_25401(10, 100, 0, -2));
        assertEquals(rowY - 32, widget("Mod Enabled").method_46427());
        assertEquals(saveY, widget("Save & Close").method_46427());
        screen.method_25401(10, 100, 0, 5);
        assertEquals(rowY, widget("Mod Enabled").method_46427(), "no scrolling above the top");
    }

    @Test
    void folderButtonsOpenTheModAndTotemsFolders() {
        openScreen();
        // logOf captures System.err, where each button logs its opening with the absolute folder
        // path.
        assertTrue(logOf(() -> click("Open Mod Folder")).contains("Opening " + MOD_DIR.toAbsolutePath()));
        assertTrue(logOf(() -> click("Open Totems Folder")).contains("Opening " + TOTEMS.toAbsolutePath()));
    }

    @Test
    void testTotemPopHidesTheScreenAndPopsWithTheProfile() throws IOException {
        openScreen();
        TotemProfile p = profile();
        click("Custom Particle Color: OFF");
        // Red and blue stay at 255 and green goes to 0, giving dust colour 0xFF00FF. Density 0.5
        // gives multiplier 1.5, so the 30 base particles become 45.
        slide("Self Color G", 0.0);
        slide("Particle Density", 0.5);
        slide("Volume", 0.5);
        class_638 world = client.field_1687;

        click("\u25b6 Test Totem Pop");
        // The pop hides the screen, so a frame draws no text at all.
        assertEquals(List.of(), screenText(), "the screen hides");
        assertEquals(45, world.particles.size(), "30 x 1.5 dust particles");
        assertTrue(world.particles.stream().allMatch(d -> d.effect().equals(new class_2390(0xFF00FF, 1.2f))));
        assertEquals(class_3417.field_14931, world.sounds.get(0).sound());
        assertEquals(0.5f, world.sounds.get(0).volume());
        assertFalse(client.field_1773.queue.items.isEmpty(), "the floating totem shows");
        // After 79 calls to method_1574 the screen is still hidden, and the 80th call brings it
        // back.
        for (int i = 0; i < 79; i++) client.method_1574();
        assertEquals(List.of(), screenText());
        client.method_1574();
        assertTrue(screenText().contains("\u25b6 Test Totem Pop"), "the screen is back after 80 ticks");

        // With colour off the pop goes to an emitter with the same 45-particle count, and the
        // custom OGG plays outside the world's sound list, which keeps only the entry from the
        // first pop.
        p.colorEnabled = false;
        p.soundPath = copyOgg(SOUNDS, "a.ogg").toAbsolutePath().toString();
        p.useCustomSound = true;
        click("\u25b6 Test Totem Pop");
        assertEquals(45, client.field_1713.emitters.get(0).count(), "the totem emitter when colours are off");
        assertEquals(1, world.sounds.size(), "the OGG plays instead of the vanilla sound");
    }
}
