/*
 * Resolves the texture path stored in a profile and hands it to the client's texture manager for
 * loading; every path through renderCustomTexture returns false, whether or not a load was
 * requested.
 */
package net.dorvino.bettertotems.render;

import java.nio.file.Path;
import java.nio.file.Paths;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;
import net.dorvino.bettertotems.BetterTotemsClient;
import net.dorvino.bettertotems.config.TotemProfile;

@Environment(EnvType.CLIENT)
public class TotemOverlayRenderer {

    public static boolean renderCustomTexture(class_332 context, int animationTicks, float tickDelta, TotemProfile profile) {
        // Bails out before any profile access while the client singleton is absent.
        if (BetterTotemsClient.getInstance() == null) {
            return false;
        }

        // Direct loading of texture from file path specified in profile.
        if (profile.texturePath == null) {
            return false;
        }

        Path texPath = Paths.get(profile.texturePath);

        BetterTotemsClient.getInstance().getTextureManager().loadTexture(texPath);

        return false;
    }
}
