/*
 * Sends totem pops through pop() and checks how the work is split between the mod and the game.
 * With nothing customised, or with the mod or the profile off, the game's emitter, sound and
 * floating totem are used. Custom colours make the mod spawn coloured dust and cancel the game's
 * emitter. Sound settings pick the volume and pitch for self, teammates and others, and a custom
 * OGG plays through OpenAL in the sound manager's list. joinPlayers puts self and mate on team red
 * and other on team blue, which is what tells teammates from others.
 */
package net.dorvino.bettertotems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import net.dorvino.bettertotems.config.ConfigManager;
import net.dorvino.bettertotems.config.TotemProfile;
import net.dorvino.bettertotems.manager.TotemSoundManager;
import net.minecraft.class_11659;
import net.minecraft.class_1657;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_268;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_638;
import net.minecraft.class_702;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.openal.AL10;

class TotemPopTest extends GameTestBase {

    private class_1657 self, mate, other;
    private class_638 world;
    private TotemProfile p;

    @BeforeEach
    void joinPlayers() {
        world = client.field_1687;
        p = profile();
        self = client.field_1724;
        self.team = new class_268("red");
        mate = new class_1657("Mate", 3, 64, 0);
        mate.team = new class_268("red");
        other = new class_1657("Other", -3, 64, 0);
        other.team = new class_268("blue");
        world.method_53875(mate);
        world.method_53875(other);
    }

    private void assertGameHandled(class_1657 player, int emitters) {
        // The newest emitter must be field_11220 with count 30 for player, the newest sound
        // field_14931 at volume and pitch 1, and no dust may have been spawned; emitters is the
        // number of emitters expected so far.
        assertEquals(new class_702.Emitter(player, class_2398.field_11220, 30), client.field_1713.emitters.get(emitters - 1));
        assertEquals(new class_638.Sound(player, class_3417.field_14931, class_3419.field_15248, 1f, 1f),
                world.sounds.get(world.sounds.size() - 1));
        assertEquals(0, world.particles.size());
    }

    /** The floating totem drawn one tick into its animation. */
    private class_11659.ItemDraw floatingTotem() {
        // One method_1574 call before the method_1523 frame moves the animation one step, which at
        // the default spin multiplier is 22.5 degrees. The last queued item draw is returned, or
        // null if none was queued.
        client.method_1574();
        client.method_1523(0f);
        List<class_11659.ItemDraw> drawn = client.field_1773.queue.items;
        return drawn.isEmpty() ? null : drawn.get(drawn.size() - 1);
    }

    private List<?> playingOggs() throws ReflectiveOperationException {
        // activeSounds is private to TotemSoundManager, so reflection reads the list of OGGs it is
        // playing. sourceOf likewise calls each entry's private sourceId to get its OpenAL source.
        Field sounds = TotemSoundManager.class.getDeclaredField("activeSounds");
        sounds.setAccessible(true);
        return (List<?>) sounds.get(BetterTotemsClient.getInstance().getSoundManager());
    }

    private static int sourceOf(Object activeSound) throws ReflectiveOperationException {
        Method source = activeSound.getClass().getDeclaredMethod("sourceId");
        source.setAccessible(true);
        return (int) source.invoke(activeSound);
    }

    @Test
    void withNothingCustomisedTheGameHandlesThePop() {
        // Another player's pop gets the game's emitter and sound but no floating totem, which only
        // the local player's pop shows.
        pop(other);
        assertGameHandled(other, 1);
        assertEquals(null, floatingTotem(), "no floating totem for another player");
        pop(self);
        assertGameHandled(self, 2);
        assertEquals(22.5f, floatingTotem().spinDegrees());
    }

    @Test
    void coloursGiveDustOfTheSelfTeammateOrOtherColourTimesTheDensity() {
        p.colorEnabled = true;
        p.selfColorR = 255; p.selfColorG = 0; p.selfColorB = 0;
        p.teammatesColorR = 0; p.teammatesColorG = 255; p.teammatesColorB = 0;
        p.othersColorR = 0; p.othersColorG = 0; p.othersColorB = 255;
        p.particleCountMultiplier = 0.5f;
        // Each pop spawns 30 × 0.5 = 15 dust particles in pop order, so index i / 15 picks self
        // red, then teammate green, then other blue, all of size 1.2.
        pop(self);
        pop(mate);
        pop(other);
        assertEquals(45, world.particles.size());
        int[] colours = {0xFF0000, 0x00FF00, 0x0000FF};
        for (int i = 0; i < 45; i++)
            assertEquals(new class_2390(colours[i / 15], 1.2f), world.particles.get(i).effect());
        assertEquals(List.of(), client.field_1713.emitters, "the game's handling is cancelled");
        // The sounds still play at the default volume of 1.
        assertEquals(List.of(1f, 1f, 1f), world.sounds.stream().map(class_638.Sound::volume).toList());

        p.particleCountMultiplier = 0f;
        pop(self);
        // At density 0 the particle count stays at 45.
        assertEquals(45, world.particles.size(), "density 0: no particles");

        p.colorEnabled = false;
        // With colours off the game's emitter returns, its count scaled by the multiplier: 30 × 2
        // = 60. It is the first emitter because the coloured pops added none, and its sound is the
        // fifth, since the density-0 pop still played one.
        p.particleCountMultiplier = 2f;
        pop(mate);
        assertEquals(new class_702.Emitter(mate, class_2398.field_11220, 60), client.field_1713.emitters.get(0));
        assertEquals(new class_638.Sound(mate, class_3417.field_14931, class_3419.field_15248, 1f, 1f), world.sounds.get(4));
    }

    @Test
    void aPopFromTheNetworkThreadIsHandledOnTheClientThread() throws InterruptedException {
        p.colorEnabled = true;
        // A pop from another thread is only queued; it runs when the client thread's method_1523
        // frame does, giving the full 30 dust at the default density.
        Thread network = new Thread(() -> pop(self));
        network.start();
        network.join();
        assertEquals(0, world.particles.size(), "nothing is done off the client thread");
        client.method_1523(0f);
        assertEquals(30, world.particles.size());
        assertEquals(List.of(), client.field_1713.emitters, "the game's handling is cancelled");
    }

    @Test
    void soundSettingsOfSelfTeammateAndOtherAndSilence() {
        p.soundVolume = 0.5f; p.soundPitch = 2f;
        p.teammatesSoundVolume = 0.3f; p.teammatesSoundPitch = 0.5f;
        p.othersSoundVolume = 0.7f; p.othersSoundPitch = 1.5f;
        // Each group's volume and pitch apply only to its own pops: self 0.5 and 2, mate 0.3 and
        // 0.5, other 0.7 and 1.5.
        pop(self);
        pop(mate);
        pop(other);
        p.useCustomSound = true;
        p.soundPath = MOD_DIR.resolve("sounds/missing.ogg").toString();
        // A custom sound path with no file behind it is logged, and the vanilla sound plays
        // instead with the self settings. Colours are off, so all four pops leave game emitters.
        assertTrue(logOf(() -> pop(self)).contains("QBT: custom sound missing"));
        assertEquals(List.of(
                new class_638.Sound(self, class_3417.field_14931, class_3419.field_15248, 0.5f, 2f),
                new class_638.Sound(mate, class_3417.field_14931, class_3419.field_15248, 0.3f, 0.5f),
                new class_638.Sound(other, class_3417.field_14931, class_3419.field_15248, 0.7f, 1.5f),
                new class_638.Sound(self, class_3417.field_14931, class_3419.field_15248, 0.5f, 2f)), world.sounds);
        assertEquals(4, client.field_1713.emitters.size(), "vanilla particles with a custom sound");

        p.soundEnabled = false;
        // With sound off the pop adds nothing to the sound list.
        pop(other);
        assertEquals(4, world.sounds.size(), "sound off is silence");
    }

    @Test
    void othersOrTeammatesSoundSettingsApplyOnTheirOwn() {
        openScreen();
        // Slider changes on the open screen reach the pops: Others Volume at 0.25 gives 0.25, and
        // Teammates Pitch at the end of its track gives 4, while each group's other value keeps
        // its default of 1.
        slide("Others Volume", 0.25);
        pop(other);
        slide("Others Volume", 1.0);
        slide("Teammates Pitch", 1.0);
        pop(mate);
        assertEquals(List.of(
                new class_638.Sound(other, class_3417.field_14931, class_3419.field_15248, 0.25f, 1f),
                new class_638.Sound(mate, class_3417.field_14931, class_3419.field_15248, 1f, 4f)), world.sounds);
    }

    @Test
    void anOggPlaysThroughOpenAlUntilItEndsOrIsStopped() throws IOException, ReflectiveOperationException, InterruptedException {
        p.othersUseCustomSound = true;
        p.othersSoundPath = copyOgg(SOUNDS, "pop.ogg").toString();
        p.othersSoundVolume = 0.6f;
        p.othersSoundPitch = 1.5f;
        pop(other);
        // An OGG never goes into the world's sound list; it plays on an OpenAL source whose gain
        // and pitch take the others volume and pitch.
        assertEquals(List.of(), world.sounds);
        int source = sourceOf(playingOggs().get(0));
        assertEquals(AL10.AL_PLAYING, AL10.alGetSourcei(source, AL10.AL_SOURCE_STATE));
        assertEquals(0.6f, AL10.alGetSourcef(source, AL10.AL_GAIN));
        assertEquals(1.5f, AL10.alGetSourcef(source, AL10.AL_PITCH));
        client.method_1574();
        // A source that is still playing survives a method_1574 call.
        assertEquals(1, playingOggs().size(), "a playing sound is kept");
        // Polls for up to 100 × 20 ms, two seconds, for the clip to finish; the next method_1574
        // call then drops the entry and deletes its source.
        for (int i = 0; i < 100 && AL10.alGetSourcei(source, AL10.AL_SOURCE_STATE) != AL10.AL_STOPPED; i++)
            Thread.sleep(20);
        client.method_1574();
        assertEquals(List.of(), playingOggs(), "the client tick prunes an ended sound");
        assertFalse(AL10.alIsSource(source));

        pop(other);
        source = sourceOf(playingOggs().get(0));
        // stopAll empties the list and deletes sources that are still playing.
        BetterTotemsClient.getInstance().getSoundManager().stopAll();
        assertEquals(List.of(), playingOggs());
        assertFalse(AL10.alIsSource(source));
    }

    @Test
    void modOrProfileDisabledLeavesThePopAndTheFloatingTotemToTheGame() {
        p.colorEnabled = true;
        p.selfScale = 2f;
        p.spinMultiplier = 0f;
        // With the mod off, the colour, scale and spin settings are all ignored: the game's
        // handling runs and the floating totem keeps scale 1 and the default 22.5-degree spin.
        ConfigManager.getInstance().getConfig().modEnabled = false;
        pop(self);
        assertGameHandled(self, 1);
        class_11659.ItemDraw drawn = floatingTotem();
        assertEquals(1f, drawn.scale());
        assertEquals(22.5f, drawn.spinDegrees());

        ConfigManager.getInstance().getConfig().modEnabled = true;
        // The same holds with the mod on but the active profile disabled.
        p.enabled = false;
        pop(self);
        assertGameHandled(self, 2);
        assertEquals(1f, floatingTotem().scale());
    }

    @Test
    void popScaleAndSpinSpeedShapeTheFloatingTotem() {
        // Scale is used as given; the spin goes from 22.5 to 45 degrees at multiplier 2 and to 0
        // at multiplier 0.
        p.selfScale = 1.5f;
        p.spinMultiplier = 2f;
        pop(self);
        class_11659.ItemDraw drawn = floatingTotem();
        assertEquals(1.5f, drawn.scale());
        assertEquals(45f, drawn.spinDegrees());
        p.spinMultiplier = 0f;
        pop(self);
        assertEquals(0f, floatingTotem().spinDegrees());
    }
}
