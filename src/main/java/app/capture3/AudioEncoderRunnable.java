/*
 * Runs on its own thread while the engine's recording flag stays set. Each pass reads a chunk of
 * PCM, queues it into the codec, and then drains whatever encoded output is ready. The audio track
 * joins the muxer only if the codec reports its output format before the muxer has started. Track
 * setup and every sample write happen under the engine's muxer lock. When recording stops, it
 * queues end-of-stream and drains the remaining output. The finally block then stops and releases
 * the AudioRecord and the codec.
 */
package app.capture3;

import app.capture.FileLogger;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaMuxer;
import android.os.Process;
import android.util.Log;

import java.nio.ByteBuffer;

import app.android.CrashReporter;

/**
 * Runnable that captures audio from an AudioRecord, encodes it with a MediaCodec
 * and writes the encoded samples to the shared muxer.
 */
public final class AudioEncoderRunnable implements Runnable {
    private static final String TAG = "UvcEngine";

    public final UvcEngine engine;
    public final AudioRecord audioRecord;
    public final MediaCodec codec;
    public final MediaMuxer muxer;
    public final int bufferSize;

    public AudioEncoderRunnable(
            UvcEngine engine,
            AudioRecord audioRecord,
            MediaCodec codec,
            MediaMuxer muxer,
            int bufferSize
    ) {
        this.engine = engine;
        this.audioRecord = audioRecord;
        this.codec = codec;
        this.muxer = muxer;
        this.bufferSize = bufferSize;
    }

    @Override
    public final void run() {
        // Stays -1 until the muxer accepts the audio track. Every write checks it, so output
        // produced before that point is released without being written.
        int audioTrackIndex = -1;

        // Raises this thread to urgent-audio priority so that reading from the recorder is less
        // likely to be starved by other work.
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        byte[] pcmBuffer = new byte[bufferSize];

        try {
            audioRecord.startRecording();
            Log.i(TAG, "Audio capture thread started for recording");

            while (engine.getRecordingActive().get()) {
                // While paused, no PCM is read or queued and the codec is not drained. The loop
                // polls every 50 ms until recording is resumed or stopped.
                if ((Boolean) engine.getPausedFlow().getValue()) {
                    Thread.sleep(50);
                    continue;
                }

                // A result of zero or less (no data, or an AudioRecord error code) skips encoding,
                // but the drain loop below still runs.
                int read = audioRecord.read(pcmBuffer, 0, bufferSize);
                if (read > 0) {
                    // Waits at most 5 ms for a free input buffer. If none frees up in that time,
                    // this chunk of PCM is dropped.
                    int inputIndex = codec.dequeueInputBuffer(5000);
                    if (inputIndex >= 0) {
                        ByteBuffer inputBuffer = codec.getInputBuffer(inputIndex);
                        if (inputBuffer != null) inputBuffer.clear();
                        if (inputBuffer != null) inputBuffer.put(pcmBuffer, 0, read);
                        // MediaCodec expects presentation times in microseconds, and this one
                        // comes from the monotonic nanoTime clock. For example, 12,345,678,000 ns
                        // becomes 12,345,678 µs.
                        long pts = System.nanoTime() / 1000;
                        codec.queueInputBuffer(inputIndex, 0, read, pts, 0);
                    }
                }

                // Drains every output buffer the codec has ready, waiting 1 ms each time. It
                // leaves on try-again or any other negative status besides a format change.
                while (true) {
                    int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 1000);

                    if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        boolean trackAdded = false;
                        try {
                            synchronized (engine.getMuxerLock()) {
                                // The track is added only if audio is enabled and the muxer has
                                // not started, because a started MediaMuxer rejects new tracks.
                                // maybeStartMuxer then gets the chance to start the muxer now that
                                // audio is ready.
                                if (engine.getAudioEnabled() && !engine.getMuxerStarted()) {
                                    audioTrackIndex = muxer.addTrack(codec.getOutputFormat());
                                    engine.setAudioTrackIndex(audioTrackIndex);
                                    engine.setAudioTrackReady(true);
                                    engine.maybeStartMuxer(muxer);
                                    trackAdded = true;
                                }
                            }
                        } catch (IllegalStateException ex) {
                            // A failed addTrack ends this thread after the failure is reported to
                            // the engine. The finally block still releases the recorder and the
                            // codec.
                            engine.onRecordingFailure("Audio addTrack failed (muxer stopped/uninitialized)", ex);
                            return;
                        }
                        if (trackAdded) {
                            Log.i(TAG, "Audio format ready, trackIndex=" + audioTrackIndex);
                        } else {
                            // Audio is abandoned for this recording. Returning here also skips the
                            // end-of-stream drain, but the finally block still releases the
                            // recorder and the codec.
                            Log.i(TAG, "Audio format arrived after video-only muxer start; dropping audio track");
                            FileLogger.INSTANCE.warn("UvcEngine", "Recording audio track dropped after format timeout");
                            return;
                        }
                    } else if (outputIndex >= 0) {
                        // Codec-config buffers carry setup data, not samples. The muxer already
                        // received that data through the output format, so these buffers are
                        // released without being written.
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            codec.releaseOutputBuffer(outputIndex, false);
                            continue;
                        }
                        ByteBuffer outputBuffer = codec.getOutputBuffer(outputIndex);
                        // Samples produced before the muxer starts, or before a track index
                        // exists, are released and lost rather than buffered.
                        if (outputBuffer != null && engine.getMuxerStarted() && audioTrackIndex >= 0) {
                            synchronized (engine.getMuxerLock()) {
                                try {
                                    muxer.writeSampleData(audioTrackIndex, outputBuffer, bufferInfo);
                                } catch (IllegalStateException ex) {
                                    // IllegalStateException means the muxer is unusable, so the
                                    // thread stops. Any other write error is only logged, and
                                    // encoding continues.
                                    engine.onRecordingFailure("Audio writeSampleData failed (muxer stopped/uninitialized)", ex);
                                    return;
                                } catch (Exception ex) {
                                    Log.e(TAG, "Audio writeSampleData failed: " + ex.getMessage(), ex);
                                }
                            }
                        }
                        codec.releaseOutputBuffer(outputIndex, false);
                    } else {
                        break;
                    }
                }
            }

            // Signal end of stream and drain remaining frames
            int inputIndex = codec.dequeueInputBuffer(5000);
            // If no input buffer frees within 5 ms, no end-of-stream marker is queued. The drain
            // below then stops as soon as the codec has nothing ready.
            if (inputIndex >= 0) {
                long pts = System.nanoTime() / 1000;
                codec.queueInputBuffer(inputIndex, 0, 0, pts, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
            while (true) {
                int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 5000);
                // Any negative status ends the final drain, including a late format change. So
                // this loop never adds a track.
                if (outputIndex < 0) {
                    break;
                }
                // The end-of-stream buffer is released but not written, and its flag also ends the
                // drain.
                boolean skipWrite = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                if (!skipWrite) {
                    ByteBuffer outputBuffer = codec.getOutputBuffer(outputIndex);
                    // Write errors during the final drain are swallowed, so the remaining buffers
                    // are still released.
                    if (outputBuffer != null && engine.getMuxerStarted() && audioTrackIndex >= 0) {
                        synchronized (engine.getMuxerLock()) {
                            try {
                                muxer.writeSampleData(audioTrackIndex, outputBuffer, bufferInfo);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
                codec.releaseOutputBuffer(outputIndex, false);
                if (skipWrite) {
                    break;
                }
            }
        } catch (Exception e) {
            // Other exceptions end capture without calling onRecordingFailure. They are logged
            // locally and to the file log, and sent to the crash reporter.
            Log.e(TAG, "Audio encoder loop error: " + e.getMessage(), e);
            FileLogger.INSTANCE.error(
                    "UvcEngine",
                    "Recording audio encoder failed: "
                            + e.getClass().getSimpleName()
                            + ": "
                            + e.getMessage()
            );
            CrashReporter.logMessage("UVC audio encoder loop error: " + e.getMessage());
            CrashReporter.recordException(e);
        } finally {
            // Each teardown step has its own try, so a failure in one still lets the others run.
            // Stop comes before release for both the recorder and the codec.
            try {
                audioRecord.stop();
            } catch (Exception ignored) {
            }
            try {
                audioRecord.release();
            } catch (Exception ignored) {
            }
            try {
                codec.stop();
            } catch (Exception ignored) {
            }
            try {
                codec.release();
            } catch (Exception ignored) {
            }
            Log.i(TAG, "Audio encoder thread finished");
        }
    }
}
