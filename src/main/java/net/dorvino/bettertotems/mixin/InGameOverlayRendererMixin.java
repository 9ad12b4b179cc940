package net.dorvino.bettertotems.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11659;
import net.minecraft.class_4587;
import net.minecraft.class_4603;
import net.dorvino.bettertotems.config.ConfigManager;
import net.dorvino.bettertotems.config.TotemProfile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Controls the totem item spin and size on the camera overlay.
 * Implemented via matrix scale + @ModifyConstant for the spin value.
 *
 * spinMultiplier: multiplies the vanilla spin constant (900).
 *
 * selfScale: scales the overlay on screen (1.0 = default size).
 */
@Environment(EnvType.CLIENT)
@Mixin(class_4603.class)
public abstract class InGameOverlayRendererMixin {

    /**
     * This flag records whether the HEAD hook pushed, so the RETURN hook pops exactly once and
     * only for its own push. An unmatched pop would unbalance the matrix stack.
     */
    @Unique
    private boolean qbt$matrixPushed = false;

    /**
     * Push a scale transform before the overlay draws, pop it after.
     */
    @Inject(method = "method_70939",
            at = @At("HEAD"),
            require = 0)
    private void qbt$beforeRenderFloatingItem(class_4587 matrices, float tickDelta, class_11659 queue, CallbackInfo ci) {
        // Reset first so that a stale true from an earlier call cannot cause a pop with no
        // matching push.
        qbt$matrixPushed = false;
        ConfigManager cfg = ConfigManager.getInstance();
        if (!cfg.getConfig().modEnabled) return;
        TotemProfile profile = cfg.getActiveProfile();
        if (profile == null || !profile.enabled) return;
        // At exactly 1.0 nothing is pushed, and the RETURN hook then does nothing.
        if (profile.selfScale == 1.0f) return; // skip transform overhead when neutral
        matrices.method_22903();
        matrices.method_22905(profile.selfScale, profile.selfScale, profile.selfScale);
        qbt$matrixPushed = true;
    }

    @Inject(method = "method_70939",
            at = @At("RETURN"),
            require = 0)
    private void qbt$afterRenderFloatingItem(class_4587 matrices, float tickDelta, class_11659 queue, CallbackInfo ci) {
        if (qbt$matrixPushed) {
            matrices.method_22909();
            qbt$matrixPushed = false;
        }
    }

    /**
     * Scale the totem spin by multiplying the vanilla 900 constant with spinMultiplier.
     */
    @ModifyConstant(method = "method_70939",
                    constant = @Constant(floatValue = 900.0f),
                    require = 0)
    private float qbt$modifySpinMagnitude(float original) {
        ConfigManager cfg = ConfigManager.getInstance();
        if (!cfg.getConfig().modEnabled) return original;
        TotemProfile profile = cfg.getActiveProfile();
        if (profile == null || !profile.enabled) return original;
        // The config is read on every call, so changes take effect on the next frame. For example,
        // 0.5 turns 900 into 450, and 0 gives 0. Every 900.0f literal in the method is multiplied.
        return original * profile.spinMultiplier;
    }
}
