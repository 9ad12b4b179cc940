/*
 * Tests how the totem picture the game draws is chosen and served. Dropped PNGs are cycled by the
 * Texture button in name order and then back to vanilla; each is processed into the cache once and
 * served by a QbtResourcePack. Dropped ZIPs are unpacked into a folder of the same name when the
 * config screen opens, get a profile named after the file, and are served by a
 * DirectoryResourcePack after method_1521. Profile renames and deletions are respected by later
 * imports, and the overlay's texture loading, unloading and the cache clearing are checked last.
 */
package net.dorvino.bettertotems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.dorvino.bettertotems.config.ConfigManager;
import net.dorvino.bettertotems.render.TotemOverlayRenderer;
import net.dorvino.bettertotems.resource.DirectoryResourcePack;
import net.dorvino.bettertotems.resource.QbtResourcePack;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3262;
import net.minecraft.class_3264;
import net.minecraft.class_3272;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_7677;

import org.junit.jupiter.api.Test;

class TotemTextureTest extends GameTestBase {

    private static final String TOTEM_PNG = "assets/minecraft/textures/item/totem_of_undying.png";

    /** The picture the game draws the totem with; null when it is vanilla's. */
    private class_1011 totemTexture() {
        class_1043 texture = client.method_1531().method_4619(class_310.TOTEM_TEXTURE);
        return texture == null ? null : texture.method_4525();
    }

    /**
     * Checks for a square of the given side and samples its centre pixel, which falls inside the
     * picture because processing centres it.
     */
    private void assertTotemTexture(int side, int argb) {
        assertEquals(side, totemTexture().method_4307());
        assertEquals(side, totemTexture().method_4323());
        assertEquals(argb, totemTexture().method_61940(side / 2, side / 2));
    }

    /**
     * The packs of the game's active resource manager, in its order; index 0 is where the mod's
     * pack is expected.
     */
    private List<class_3262> loadedPacks() {
        return client.method_1478().activeManager().method_29213().toList();
    }

    private static List<String> profileNames() {
        return ConfigManager.getInstance().getConfig().profiles.stream().map(p -> p.name).toList();
    }

    /**
     * Entries are written in the map's iteration order; byte arrays go in unchanged and anything
     * else as its toString in UTF-8.
     */
    private static void writeZip(Path zip, Map<String, Object> entries) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
            for (Map.Entry<String, Object> e : entries.entrySet()) {
                out.putNextEntry(new ZipEntry(e.getKey()));
                out.write(e.getValue() instanceof byte[] bytes ? bytes
                        : e.getValue().toString().getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    @Test
    void pngsAreCycledInNameOrderProcessedOnceServedThenVanilla() throws IOException {
        // b.png is written first, but a.png still leads the cycle, which goes by name. The 16x8
        // and 8x16 pictures both come out 16 pixels square.
        writePng(TOTEMS.resolve("b.png"), 16, 8, 0xFF0000FF);
        writePng(TOTEMS.resolve("a.png"), 8, 16, 0xFFFF0000);
        openScreen();
        click("Texture: Vanilla");
        assertTotemTexture(16, 0xFFFF0000);
        assertTrue(loadedPacks().get(0) instanceof QbtResourcePack);
        click("Texture: a.png");
        assertTotemTexture(16, 0xFF0000FF);
        click("Texture: b.png");
        // After the last PNG the cycle returns to vanilla, which removes the texture and turns
        // useCustomTexture off.
        assertNull(totemTexture());
        assertFalse(profile().useCustomTexture);
        click("Texture: Vanilla");
        assertTotemTexture(16, 0xFFFF0000);
        // Going round again reuses a.png's cached file, so the cache holds two files, one per
        // picture.
        try (var cached = Files.list(CACHE)) {
            assertEquals(2, cached.count());
        }
    }

    @Test
    void aZipIsImportedWhenTheScreenOpensAndServedAfterTheReload() throws IOException {
        Map<String, Object> zip = new LinkedHashMap<>();
        zip.put("pack.mcmeta", "{\"pack\": {\"description\": \"Cool\", \"pack_format\": 69}}");
        zip.put("pack.png", png(4, 4, 0xFFFFFFFF));
        zip.put(TOTEM_PNG, png(32, 32, 0xFF00FF00));
        zip.put(TOTEM_PNG + ".mcmeta", "{\"animation\": {}}");
        zip.put("assets/minecraft/models/item/totem_of_undying.json",
                "{\"texture_size\": [32, 64], \"elements\": [{\"faces\": {\"north\": {\"uv\": [0, 8, 32, 64]}}}]}");
        // An entry whose path climbs out of the target folder.
        zip.put("../escape.txt", "outside");
        writeZip(TOTEMS.resolve("cool_pack.zip"), zip);

        openScreen();
        Path dir = TOTEMS.resolve("cool_pack");
        assertEquals("cool_pack", profile().name);
        assertEquals(dir.toAbsolutePath().toString(), profile().totemPackDir);
        assertFalse(Files.exists(TOTEMS.resolve("escape.txt")), "an entry leaving its folder is skipped");
        JsonObject model = JsonParser.parseString(Files.readString(
                dir.resolve("assets/minecraft/models/item/totem_of_undying.json"))).getAsJsonObject();
        // Import drops texture_size and rescales the UVs into a 16-unit space: u × 16 / 32 and v ×
        // 16 / 64, so [0, 8, 32, 64] becomes [0, 2, 16, 16].
        assertFalse(model.has("texture_size"));
        assertEquals("[0.0,2.0,16.0,16.0]", model.getAsJsonArray("elements").get(0).getAsJsonObject()
                .getAsJsonObject("faces").getAsJsonObject("north").get("uv").toString());

        // Only after method_1521 does the imported pack serve its 32-pixel picture.
        client.method_1521();
        assertTotemTexture(32, 0xFF00FF00);
        class_3262 pack = loadedPacks().get(0);
        assertTrue(pack instanceof DirectoryResourcePack);
        assertNotNull(pack.method_14410("pack.png"));
        assertNull(pack.method_14410("missing.png"));
        assertEquals(Set.of("minecraft"), pack.method_14406(class_3264.field_14188));
        List<class_2960> listed = new ArrayList<>();
        pack.method_14408(class_3264.field_14188, "minecraft", "textures", (id, in) -> listed.add(id));
        // Listing textures yields only the PNG and not its side-car .mcmeta.
        assertEquals(List.of(class_310.TOTEM_TEXTURE), listed, "side-car .mcmeta files are not listed");
        // Metadata is read from pack.mcmeta, and an unknown section name gives null.
        assertEquals("Cool", pack.method_14407(class_3272.SERIALIZER).description().getString());
        assertNull(pack.method_14407(new class_7677<>("filter", class_3272.SERIALIZER.comp_3437())));
    }

    @Test
    void aZipWithoutTheTotemGivesNoProfileAndOneWithoutMetadataIsStillServed() throws IOException {
        // A ZIP lacking the totem picture gets no profile; one with the picture but no pack.mcmeta
        // still imports and is served.
        writeZip(TOTEMS.resolve("empty.zip"), Map.of("pack.mcmeta", "{}"));
        writeZip(TOTEMS.resolve("plain.zip"), Map.of(TOTEM_PNG, png(16, 16, 0xFF123456)));
        openScreen();
        assertEquals(List.of("Default", "plain"), profileNames());
        client.method_1521();
        assertTotemTexture(16, 0xFF123456);
    }

    @Test
    void fromAPacksProfileTheCycleGoesToTheNextPngThenVanilla() throws IOException {
        writeZip(TOTEMS.resolve("a_pack.zip"), Map.of(TOTEM_PNG, png(32, 32, 0xFF00FF00)));
        writePng(TOTEMS.resolve("b.png"), 16, 16, 0xFF0000FF);
        openScreen();
        client.method_1521();
        assertEquals("a_pack", profile().name);
        assertTrue(loadedPacks().get(0) instanceof DirectoryResourcePack);
        assertTotemTexture(32, 0xFF00FF00);
        // Clicking the pack's texture moves on to the next PNG and clears totemPackDir; after
        // b.png comes vanilla.
        click("Texture: a_pack");
        assertNull(profile().totemPackDir);
        assertTotemTexture(16, 0xFF0000FF);
        click("Texture: b.png");
        assertNull(totemTexture());
        widget("Texture: Vanilla");
    }

    @Test
    void fromTheLastEntrysPackTheCycleGoesToVanillaThenTheFirstEntry() throws IOException {
        writePng(TOTEMS.resolve("a.png"), 16, 16, 0xFF0000FF);
        writeZip(TOTEMS.resolve("zz_pack.zip"), Map.of(TOTEM_PNG, png(32, 32, 0xFF00FF00)));
        openScreen();
        // From the last entry the cycle goes to vanilla and then wraps to the first entry, a.png.
        click("Texture: zz_pack");
        assertNull(totemTexture());
        click("Texture: Vanilla");
        widget("Texture: a.png");
        assertTotemTexture(16, 0xFF0000FF);
    }

    @Test
    void theFirstScreenAfterAZipIsDroppedShowsAndEditsThePacksProfile() throws IOException {
        writeZip(TOTEMS.resolve("cool_pack.zip"), Map.of(TOTEM_PNG, png(32, 32, 0xFF00FF00)));
        openScreen();
        // The freshly imported pack's profile, named after the ZIP, is the one the screen shows.
        widget("cool_pack");
        click("Sound Enabled: ON");
        assertFalse(profile().soundEnabled);
        // Cancel undoes the sound edit but keeps the imported profile.
        click("Cancel");
        assertEquals("cool_pack", profile().name, "Cancel keeps the imported pack");
        assertTrue(profile().soundEnabled);
    }

    @Test
    void aPacksProfileRenamedOrDeletedIsNotImportedAgain() throws IOException {
        writeZip(TOTEMS.resolve("cool_pack.zip"), Map.of(TOTEM_PNG, png(32, 32, 0xFF00FF00)));
        openScreen();
        click(client.field_1755.method_25396().stream().filter(w -> w instanceof class_342).findFirst().orElseThrow());
        client.field_1755.method_25400('!', 0);
        // The Mod Enabled clicks are edits between checks; the list must not gain a new cool_pack
        // profile after either the rename or the deletion.
        click("Mod Enabled: ON");
        assertEquals(List.of("Default", "cool_pack!"), profileNames());
        click("\u25c0");
        // From Default, cycling the texture reaches the pack, which selects its existing renamed
        // profile instead of importing another.
        click("Texture: Vanilla");
        assertEquals("cool_pack!", profile().name, "cycled to, the pack keeps its renamed profile");
        assertEquals(List.of("Default", "cool_pack!"), profileNames());
        click("\u2715");
        click("Mod Enabled: OFF");
        assertEquals(List.of("Default"), profileNames());
    }

    @Test
    void modDisabledOrNoCustomTextureLeavesTheGamesPacks() throws IOException {
        writePng(TOTEMS.resolve("a.png"), 16, 16, 0xFFFF0000);
        openScreen();
        click("Texture: Vanilla");
        click("Mod Enabled: ON");
        // With the mod off, a reload installs no packs even though a PNG was chosen; a new profile
        // with no texture likewise installs none.
        client.method_1521();
        assertEquals(List.of(), loadedPacks());
        assertNull(totemTexture());
        click("Mod Enabled: OFF");
        click("New Profile");
        client.method_1521();
        assertEquals(List.of(), loadedPacks());
    }

    @Test
    void overlayTextureIsLoadedOnceAndUnloadedAndTheCacheCleared() throws IOException {
        writePng(TOTEMS.resolve("a.png"), 16, 16, 0xFFFF0000);
        openScreen();
        var mod = BetterTotemsClient.getInstance();
        // With no texture chosen, rendering loads nothing under totem_custom_0.
        TotemOverlayRenderer.renderCustomTexture(new class_332(), 0, 0f, profile());
        class_2960 first = class_2960.method_60655(BetterTotemsClient.MOD_ID, "totem_custom_0");
        assertNull(client.method_1531().method_4619(first), "no texture chosen: nothing loaded");

        click("Texture: Vanilla");
        // Rendering twice with the same texture registers it once under totem_custom_0 and never
        // creates totem_custom_1.
        TotemOverlayRenderer.renderCustomTexture(new class_332(), 0, 0f, profile());
        TotemOverlayRenderer.renderCustomTexture(new class_332(), 0, 0f, profile());
        assertEquals(16, client.method_1531().method_4619(first).method_4525().method_4307());
        assertNull(client.method_1531().method_4619(class_2960.method_60655(BetterTotemsClient.MOD_ID, "totem_custom_1")));
        // unloadTexture is keyed by the absolute texture path and removes the registered texture.
        mod.getTextureManager().unloadTexture(Path.of(profile().texturePath).toAbsolutePath().toString());
        assertNull(client.method_1531().method_4619(first));

        // clearCache deletes every file in the cache folder.
        mod.getCacheManager().clearCache();
        try (var cached = Files.list(CACHE)) {
            assertEquals(0, cached.count());
        }
    }
}
