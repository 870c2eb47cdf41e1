/*
 * Kotlin Function0 that builds a brand-new AudioRecord from the stored source, format and buffer
 * settings on every invoke, so whoever holds the factory can recreate the recorder as often as it
 * needs.
 */
package app.capture3;

import android.media.AudioFormat;
import android.media.AudioRecord;

import kotlin.jvm.functions.Function0;

public final class AudioRecordFactory implements Function0<AudioRecord> {
    public final int audioSource;
    public final AudioFormat audioFormat;
    public final int bufferFrames;
    public final int frameBytes;

    public AudioRecordFactory(final int audioSource, final AudioFormat audioFormat, final int bufferFrames, final int frameBytes) {
        this.audioSource = audioSource;
        this.audioFormat = audioFormat;
        this.bufferFrames = bufferFrames;
        this.frameBytes = frameBytes;
    }

    @Override
    public final AudioRecord invoke() {
        // The buffer size is bufferFrames times frameBytes, so 1024 frames of 4 bytes gives 4096
        // bytes. AudioRecord.Builder.build throws if the platform rejects the settings.
        return new AudioRecord
                .Builder()
                .setAudioSource(this.audioSource)
                .setAudioFormat(this.audioFormat)
                .setBufferSizeInBytes(this.bufferFrames * this.frameBytes)
                .build();
    }
}
