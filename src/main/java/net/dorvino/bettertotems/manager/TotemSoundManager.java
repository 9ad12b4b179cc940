package net.dorvino.bettertotems.manager;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.dorvino.bettertotems.BetterTotemsClient;

import org.lwjgl.openal.AL10;
import org.lwjgl.openal.ALC10;
import org.lwjgl.stb.STBVorbis;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;

/**
 * Manages playback of custom OGG sounds via LWJGL/OpenAL with Lunar Client compatibility.
 * Stores both source and buffer IDs to ensure proper OpenAL cleanup.
 */
@Environment(EnvType.CLIENT)
public class TotemSoundManager {

    // Bundle source and buffer together so cleanup is always correct
    @Environment(EnvType.CLIENT)
    private record ActiveSound(int sourceId, int bufferId) {}

    /**
     * Each entry owns its source and buffer. tick and stopAll delete both before the entry leaves
     * the list, except when tick hits an error.
     */
    private final List<ActiveSound> activeSounds = new ArrayList<>();

    /** Safely check if an OpenAL context exists (absent in some Lunar Client modes). */
    private static boolean isAlContextAvailable() {
        // Any exception from the context query counts as no context, so playOgg logs and returns
        // instead of failing.
        try {
            return ALC10.alcGetCurrentContext() != MemoryUtil.NULL;
        } catch (Exception e) {
            return false;
        }
    }

    /** Called each client tick to prune finished sounds. */
    public void tick() {
        if (activeSounds.isEmpty()) return;
        try {
            Iterator<ActiveSound> it = activeSounds.iterator();
            while (it.hasNext()) {
                ActiveSound s = it.next();
                // The source is deleted before its buffer because OpenAL refuses to delete a
                // buffer that is still attached to a source.
                if (AL10.alGetSourcei(s.sourceId(), AL10.AL_SOURCE_STATE) == AL10.AL_STOPPED) {
                    AL10.alDeleteSources(s.sourceId());
                    AL10.alDeleteBuffers(s.bufferId());
                    it.remove();
                }
            }
        } catch (Exception e) {
            // Lunar Client may invalidate or intercept the OpenAL context — suppress errors
            BetterTotemsClient.LOGGER.warn("AL tick error (Lunar Client compat): {}", e.getMessage());
            // After an error the list is emptied without deleting, so the same IDs are not queried
            // again on every tick.
            activeSounds.clear();
        }
    }

    /**
     * Play an OGG file at the given gain (0.0-1.0) and pitch (1.0 = normal).
     */
    public void playOgg(Path oggPath, float volume, float pitch) {
        if (!isAlContextAvailable()) {
            BetterTotemsClient.LOGGER.warn("No AL context available — skipping custom sound (Lunar Client?)");
            return;
        }

        ByteBuffer fileBuffer = null;
        ShortBuffer pcm = null;
        try (MemoryStack stack = MemoryStack.stackPush()) {
            byte[] fileBytes = Files.readAllBytes(oggPath);
            // This is an off-heap copy for the decoder. It is not garbage collected and is freed
            // in the finally block, including on the early return below.
            fileBuffer = MemoryUtil.memAlloc(fileBytes.length);
            // flip sets the limit to the file length, so the decoder reads the whole file from
            // position 0.
            fileBuffer.put(fileBytes).flip();

            IntBuffer channels = stack.mallocInt(1);
            IntBuffer sampleRate = stack.mallocInt(1);
            // The decoded PCM is native memory owned by this method. alBufferData copies it, so
            // freeing it in finally after the buffer is filled leaves the sound intact.
            pcm = STBVorbis.stb_vorbis_decode_memory(fileBuffer, channels, sampleRate);
            if (pcm == null) {
                BetterTotemsClient.LOGGER.error("Failed to decode OGG: {}", oggPath);
                return;
            }

            // Only a channel count of 1 maps to mono. Any other count is submitted as 16-bit
            // stereo.
            int format = channels.get(0) == 1 ? AL10.AL_FORMAT_MONO16 : AL10.AL_FORMAT_STEREO16;

            int bufferId = AL10.alGenBuffers();
            AL10.alBufferData(bufferId, format, pcm, sampleRate.get(0));

            int sourceId = AL10.alGenSources();
            AL10.alSourcei(sourceId, AL10.AL_BUFFER, bufferId);
            // Gain is clamped to 0..1 and pitch to 0.1..4. For example, pitch 5 plays at 4 and
            // pitch 0 plays at 0.1.
            AL10.alSourcef(sourceId, AL10.AL_GAIN, Math.max(0f, Math.min(1f, volume)));
            AL10.alSourcef(sourceId, AL10.AL_PITCH, Math.max(0.1f, Math.min(4f, pitch)));
            // Position 0,0,0 with AL_SOURCE_RELATIVE places the sound at the listener, so the
            // entity's position and distance have no effect on it.
            AL10.alSource3f(sourceId, AL10.AL_POSITION, 0f, 0f, 0f);
            // Make sound non-positional (attached to listener) so it's always audible
            AL10.alSourcei(sourceId, AL10.AL_SOURCE_RELATIVE, AL10.AL_TRUE);
            AL10.alSourcePlay(sourceId);

            activeSounds.add(new ActiveSound(sourceId, bufferId));

        } catch (IOException e) {
            BetterTotemsClient.LOGGER.error("Failed to read sound file: {}", oggPath, e);
        } catch (Exception e) {
            // Lunar Client may block or redirect OpenAL — gracefully skip
            BetterTotemsClient.LOGGER.error("AL playback error (Lunar Client compat): {}", e.getMessage());
        } finally {
            if (fileBuffer != null) MemoryUtil.memFree(fileBuffer);
            if (pcm != null) MemoryUtil.memFree(pcm);
        }
    }

    /** Stop all currently playing sounds and free their OpenAL resources. */
    public void stopAll() {
        try {
            for (ActiveSound s : activeSounds) {
                AL10.alSourceStop(s.sourceId());
                AL10.alDeleteSources(s.sourceId());
                AL10.alDeleteBuffers(s.bufferId());
            }
        } catch (Exception e) {
            BetterTotemsClient.LOGGER.warn("AL stopAll error: {}", e.getMessage());
        } finally {
            // Clearing in finally empties the list even if a delete call throws partway through.
            activeSounds.clear();
        }
    }
}
