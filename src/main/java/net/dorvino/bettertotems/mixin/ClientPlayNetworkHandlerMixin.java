package net.dorvino.bettertotems.mixin;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_2663;
import net.minecraft.class_268;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.dorvino.bettertotems.BetterTotemsClient;
import net.dorvino.bettertotems.config.ConfigManager;
import net.dorvino.bettertotems.config.TotemProfile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepts the entity-status-35 (totem pop) packet.
 * Controls particles AND sound.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_634.class)
public abstract class ClientPlayNetworkHandlerMixin {

    @Shadow private class_638 field_3699;

    /**
     * Intercept the entity status packet (callback method_11148) to handle totem pop.
     * Cancels the packet when the mod handles it so Minecraft does not also play
     * its own vanilla totem effects.
     */
    @Inject(method = "method_11148",
            at = @At("HEAD"),
            cancellable = true,
            require = 0)
    private void qbt$onEntityStatus(class_2663 packet, CallbackInfo ci) {
        // With require = 0 the game starts even if this hook finds no target. Only status 35 is
        // handled here, and every other status goes to vanilla unchanged.
        if (packet.method_11470() != 35) return;
        // On the network thread the game hands the packet to the client thread, where this runs again
        if (!class_310.method_1551().method_18854()) return;
        if (field_3699 == null) return;
        class_1297 entity = packet.method_11469(field_3699);
        if (entity == null) return;

        ConfigManager cfg = ConfigManager.getInstance();
        if (!cfg.getConfig().modEnabled) return;
        TotemProfile profile = cfg.getActiveProfile();
        if (profile == null || !profile.enabled) return;

        class_310 client = class_310.method_1551();

        // If colorEnabled or multiplier != 1.0, fully replace with custom particles+sound
        boolean hasCustomParticles = profile.colorEnabled || profile.particleCountMultiplier != 1.0f;
        // Sound is customised when it is muted, a custom file is set, or volume/pitch differ from default
        boolean hasCustomSound = !profile.soundEnabled
            || (profile.useCustomSound && profile.soundPath != null)
            || profile.soundVolume != 1.0f
            || profile.soundPitch  != 1.0f
            || (profile.teammatesUseCustomSound && profile.teammatesSoundPath != null)
            || profile.teammatesSoundVolume != 1.0f
            || profile.teammatesSoundPitch  != 1.0f
            || (profile.othersUseCustomSound && profile.othersSoundPath != null)
            || profile.othersSoundVolume != 1.0f
            || profile.othersSoundPitch  != 1.0f;

        // Returning before ci.cancel is the only way vanilla still runs. Every path past this
        // point replaces vanilla's particles, sound and overlay. hasCustomSound checks all three
        // groups, so a non-default setting in any one group takes over every pop, which then uses
        // its own group's settings.
        if (!hasCustomParticles && !hasCustomSound) {
            BetterTotemsClient.LOGGER.info("QBT: totem pop, no customisation active \u2014 vanilla pass-through");
            return;
        }

        BetterTotemsClient.LOGGER.info("QBT: totem pop intercepted (particles={}, sound={})",
                hasCustomParticles, hasCustomSound);

        // Color/sound selection based on source: self / teammate / others
        boolean isSelf = entity == client.field_1724;
        // A teammate needs both teams non-null and equal. A non-player entity, or a player without
        // a team, always counts as others.
        boolean isTeammate = false;
        if (!isSelf && client.field_1724 != null && entity instanceof class_1657 other) {
            class_268 myTeam = client.field_1724.method_5781();
            class_268 theirTeam = other.method_5781();
            isTeammate = myTeam != null && myTeam.equals(theirTeam);
        }
        int r, g, b;
        if (isSelf) {
            r = profile.selfColorR; g = profile.selfColorG; b = profile.selfColorB;
        } else if (isTeammate) {
            r = profile.teammatesColorR; g = profile.teammatesColorG; b = profile.teammatesColorB;
        } else {
            r = profile.othersColorR; g = profile.othersColorG; b = profile.othersColorB;
        }

        // Particles
        if (hasCustomParticles) {
            // The base count is 30. For example, a multiplier of 1.5 gives 45, while zero or a
            // negative multiplier gives 0, which spawns no particles at all.
            int count = Math.max(0, Math.round(30 * profile.particleCountMultiplier));
            if (profile.colorEnabled && count > 0) {
                // Each channel is assumed to be 0..255, and a larger value spills into the next
                // channel. For example, 255, 128, 0 packs to 0xFF8000.
                int packed = (r << 16) | (g << 8) | b;
                class_2390 dustOptions = new class_2390(packed, 1.2f);
                double ex = entity.method_23317();
                double ey = entity.method_23318() + entity.method_17682() / 2.0;
                double ez = entity.method_23321();
                // Each velocity component is in [-1, 1). Spawn points lie within 0.3 of the
                // centre, and the same vector becomes the particle's velocity.
                for (int i = 0; i < count; i++) {
                    double vx = (field_3699.field_9229.method_43058() - 0.5) * 2.0;
                    double vy = (field_3699.field_9229.method_43058() - 0.5) * 2.0;
                    double vz = (field_3699.field_9229.method_43058() - 0.5) * 2.0;
                    field_3699.method_8406(dustOptions, ex + vx * 0.3, ey + vy * 0.3, ez + vz * 0.3,
                        vx, vy, vz);
                }
            } else if (count > 0) {
                // Without colour, the multiplier scales the vanilla particle count instead.
                client.field_1713.method_3051(entity, class_2398.field_11220, count);
            }
        } else {
            // No particle customisation: vanilla totem particles at vanilla count
            client.field_1713.method_3051(entity, class_2398.field_11220, 30);
        }

        // Sound
        if (hasCustomSound) {
            // When soundEnabled is false, both the custom sound and the vanilla sound are skipped.
            if (profile.soundEnabled) {
                // Select per-player sound settings from the profile
                boolean useCustom;
                String soundPath;
                float vol, pitch;
                if (isSelf) {
                    useCustom = profile.useCustomSound;
                    soundPath = profile.soundPath;
                    vol       = profile.soundVolume;
                    pitch     = profile.soundPitch;
                } else if (isTeammate) {
                    useCustom = profile.teammatesUseCustomSound;
                    soundPath = profile.teammatesSoundPath;
                    vol       = profile.teammatesSoundVolume;
                    pitch     = profile.teammatesSoundPitch;
                } else {
                    useCustom = profile.othersUseCustomSound;
                    soundPath = profile.othersSoundPath;
                    vol       = profile.othersSoundVolume;
                    pitch     = profile.othersSoundPitch;
                }
                // The custom file is used only when the flag and path are both set and the file
                // exists. Otherwise the vanilla sound plays with this group's volume and pitch.
                if (useCustom && soundPath != null) {
                    Path sp = Paths.get(soundPath);
                    if (Files.exists(sp)) {
                        // The OGG plays non-positionally at the listener, unlike the vanilla
                        // fallback, which is tied to the entity.
                        BetterTotemsClient.getInstance().getSoundManager().playOgg(sp, vol, pitch);
                    } else {
                        BetterTotemsClient.LOGGER.warn("QBT: custom sound missing: {}", sp);
                        field_3699.method_55116(entity, class_3417.field_14931,
                            entity.method_5634(), vol, pitch);
                    }
                } else {
                    field_3699.method_55116(entity, class_3417.field_14931,
                        entity.method_5634(), vol, pitch);
                }
            }
            // soundEnabled = false → total silence (no vanilla fallback)
        } else {
            // Particles customised but sound at defaults → vanilla sound at default volume
            field_3699.method_55116(entity, class_3417.field_14931, entity.method_5634(), 1f, 1f);
        }

        // Show the floating totem overlay for the local player
        if (isSelf) {
            // Vanilla handling is cancelled below, so the floating totem would not show for the
            // local player unless it is triggered here.
            client.field_1773.method_3189(new class_1799(class_1802.field_8288));
        }

        // Everything was handled here; stop vanilla from repeating it
        ci.cancel();
    }
}
