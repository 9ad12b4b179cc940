/*
 * Rewrites the pack list handed to a constructor call made during resource reload, appending at
 * most one extra pack chosen from the active profile. A directory pack is used when totemPackDir
 * names an existing directory; otherwise a single PNG pack is built from itemTexturePath or
 * texturePath. If the mod or profile texture option is off, the file is missing, or anything
 * throws, the list goes back untouched.
 */
package net.dorvino.bettertotems.mixin;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3262;
import net.minecraft.class_3304;
import net.dorvino.bettertotems.BetterTotemsClient;
import net.dorvino.bettertotems.config.ConfigManager;
import net.dorvino.bettertotems.config.TotemProfile;
import net.dorvino.bettertotems.resource.DirectoryResourcePack;
import net.dorvino.bettertotems.resource.QbtResourcePack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Appends a per-profile custom totem texture pack to the end of the
 * ResourceManager's pack list on reload.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_3304.class)
public class ReloadableResourceManagerImplMixin {

    /**
     * index = 1 targets the List argument of that constructor, and require = 0 means a missing
     * target just skips the injection instead of failing.
     */
    @ModifyArg(
            method = "method_18232",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_6861;<init>(Lnet/minecraft/class_3264;Ljava/util/List;)V"
            ),
            index = 1,
            require = 0
    )
    private List<class_3262> qbt$injectTexturePack(List<class_3262> packs) {
        // Catching Throwable keeps a failure here from aborting the whole reload.
        try {
            ConfigManager cfg = ConfigManager.getInstance();
            if (cfg == null || cfg.getConfig() == null || !cfg.getConfig().modEnabled) return packs;
            TotemProfile profile = cfg.getActiveProfile();
            if (profile == null || !profile.useCustomTexture) return packs;

            // Preferred: directory pack with multiple sprites.
            if (profile.totemPackDir != null && !profile.totemPackDir.isBlank()) {
                Path packDir = Path.of(profile.totemPackDir);
                if (Files.isDirectory(packDir)) {
                    // The incoming list is copied, never modified, so the caller's own list stays
                    // as it was.
                    List<class_3262> modified = new ArrayList<>(packs);
                    modified.add(new DirectoryResourcePack(packDir));
                    BetterTotemsClient.LOGGER.info(
                            "QBT: injecting DirectoryResourcePack from {}", packDir.getFileName());
                    return modified;
                }
                // A set but non-directory totemPackDir only logs, then falls through to the PNG
                // fallback below.
                BetterTotemsClient.LOGGER.warn(
                        "QBT: totemPackDir not a directory: {}", profile.totemPackDir);
            }

            // Fallback: single PNG override.
            String rawPath = profile.itemTexturePath != null ? profile.itemTexturePath : profile.texturePath;
            // itemTexturePath wins whenever it is non-null, even if blank: with itemTexturePath ""
            // and texturePath set, rawPath is "" and no pack is added.
            if (rawPath == null || rawPath.isBlank()) return packs;
            Path pngPath = Path.of(rawPath);
            // isRegularFile rejects both missing paths and directories.
            if (!Files.isRegularFile(pngPath)) {
                BetterTotemsClient.LOGGER.warn("QBT: texture file not found: {}", rawPath);
                return packs;
            }
            List<class_3262> modified = new ArrayList<>(packs);
            modified.add(new QbtResourcePack(pngPath));
            BetterTotemsClient.LOGGER.info("QBT: injecting QbtResourcePack from {}", pngPath.getFileName());
            return modified;
        } catch (Throwable t) {
            BetterTotemsClient.LOGGER.error("QBT: mixin inject failed: {}", t.toString());
            return packs;
        }
    }
}
