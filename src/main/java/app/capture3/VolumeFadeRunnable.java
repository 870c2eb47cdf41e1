/*
 * Fades the passthrough's AudioTrack up to a target volume on the running thread in 16 steps 25 ms
 * apart, about 400 ms in all. It stops early on interrupt, when the track is gone, or on an
 * IllegalStateException from setVolume. When muted or not running, it silences the track and
 * stops. After the last step it sets the exact target on whatever track is current then.
 */
package app.capture3;

import android.media.AudioTrack;

import kotlin.ResultKt;

public final class VolumeFadeRunnable implements Runnable {
    public final AudioPassthrough passthrough;
    public final float volume;

    public VolumeFadeRunnable(AudioPassthrough passthrough, float volume) {
        this.passthrough = passthrough;
        this.volume = volume;
    }

    @Override
    public final void run() {
        AudioPassthrough audioPassthrough = this.passthrough;
        float startVolume = this.volume;
        try {
            int step = 1;
            while (true) {
                // Checked on each step so that an interrupted fade ends quickly.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                AudioTrack track = audioPassthrough.audioTrack;
                if (track == null) {
                    return;
                }
                // Muted or stopped playback sets the volume to zero and ends the fade.
                if (audioPassthrough.isMuted() || !audioPassthrough.running) {
                    try {
                        track.setVolume(0.0F);
                        return;
                    } catch (Throwable e) {
                        ResultKt.createFailure(e);
                        return;
                    }
                }
                // Cubic ease-out volume ramp over 16 steps of 25 ms.
                float ratio = 1.0F - (float) step / 16;
                // Step 1 gives ratio 0.9375, so fade is about 0.176 of the target. Step 8 gives
                // 0.875, and step 16 gives 1.0.
                float fade = 1.0F - (ratio * ratio * ratio);
                try {
                    synchronized (audioPassthrough.stateLock) {
                        float gain = fade * startVolume;
                        // Mute is checked again under stateLock, so a mute that lands between the
                        // earlier check and this call still yields silence.
                        track.setVolume(audioPassthrough.isMuted() ? 0.0F : gain);
                    }
                } catch (IllegalStateException e) {
                    return;
                }
                // An interrupt during the sleep throws InterruptedException, which the outer catch
                // turns into a quiet exit.
                Thread.sleep(25L);
                if (step != 16) {
                    step++;
                } else {
                    // After the final step, muted or stopped playback leaves the volume as it is.
                    // Otherwise the exact target is applied to the current track, which may differ
                    // from the track that was faded.
                    if (audioPassthrough.isMuted() || !audioPassthrough.running) {
                        return;
                    }
                    synchronized (audioPassthrough.stateLock) {
                        try {
                            AudioTrack currentTrack = audioPassthrough.audioTrack;
                            if (currentTrack != null) {
                                currentTrack.setVolume(audioPassthrough.isMuted() ? 0.0F : startVolume);
                            }
                        } catch (Throwable e) {
                            ResultKt.createFailure(e);
                        }
                        return;
                    }
                }
            }
        } catch (InterruptedException e) {
            // Interrupted while fading: stop.
        }
    }
}
