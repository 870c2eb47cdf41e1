/*
 * Runs a blocking read loop on an AudioRecord that has already been built. Each PCM block goes to
 * the session's AudioTrack, unless muted, and to session.pendingState for encoding, while the loop
 * keeps timing telemetry and checks where each block is routed. The shared AudioPassthrough object
 * carries the flags this loop reads and writes, chiefly captureActive, running and stopping. The
 * loop clears captureActive and posts a TaskRunnable to the main looper, to try the next source,
 * in three cases: the first blocks stay all-zero past a warm-up, a single read blocks too long, or
 * ten seconds pass with no confirmed audio. Leaving the loop any other way may schedule a restart
 * after 500 ms or, once the device is gone, clear playingState.
 */
package app.capture

import android.media.AudioDeviceInfo
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.AudioTrack
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.util.Log
import kotlin.math.sqrt

/**
 * Runs one capture attempt for one source: reads PCM, forwards it to the AudioTrack and the
 * encoder, and checks routing. If the source stays silent or blocked, it hands over to the next
 * source through TaskRunnable.
 */
class AudioCaptureRunnable(
    private val recorder: AudioRecord,
    private val session: AudioPassthrough,
    private val sourceLabel: String,
    private val bufferSize: Int,
    private val startTimeMillis: Long,
) : Runnable {

    override fun run() {
        // Set once any of the first 128 bytes of a read is non-zero; until then the silence,
        // blocked-read and absolute timeouts below stay armed.
        var validAudioCapturedMs = false
        var halBlocked = false
        var processedSilentFrame = 0
        var totalBytesRead = 0L
        var readCount = 0
        var firstReadNanoTime = 0L
        var lastReadEndMs = 0L
        // -19 is the platform's THREAD_PRIORITY_URGENT_AUDIO level, applied to the calling thread
        // before recording starts.
        Process.setThreadPriority(-19)
        recorder.startRecording()
        val chLabel = if (session.channelConfig == AudioFormat.CHANNEL_IN_STEREO) "stereo" else "mono"
        Log.i("AudioPassthrough", "Audio capture thread started (${session.sampleRate}Hz $chLabel 16bit, source=$sourceLabel)")
        val readBuf = ByteArray(bufferSize)
        val threadStartMs = System.currentTimeMillis()
        var anomalyWindowStartMs = System.currentTimeMillis()
        // Log which physical device the recording was routed to
        val routedDevice = recorder.getRoutedDevice()
        Log.i("AudioPassthrough", "Recording started → routed to: type=${routedDevice?.type} product=${routedDevice?.productName}")
        // Per-window telemetry counters; they are reset each time a window of at least 5000 ms
        // closes.
        var callbackCount = 0
        var anomalyMaxWallGapMs = 0
        var anomalyWindowGap40Count = 0
        var anomalyWindowMaxReadMs = 0
        while (session.captureActive) {
            val readStartEpochMs = System.currentTimeMillis()
            val bytesRead = recorder.read(readBuf, 0, bufferSize)
            val readDurationMs = System.currentTimeMillis() - readStartEpochMs
            callbackCount++
            if (lastReadEndMs > 0L) {
                // The gap is the wall time between the end of the previous read and the start of
                // this one, i.e. time spent outside read(); the first iteration has no previous
                // read and is skipped.
                val wallGapMs = (readStartEpochMs - lastReadEndMs).toInt()
                if (wallGapMs > anomalyMaxWallGapMs) anomalyMaxWallGapMs = wallGapMs
                if (wallGapMs > 40) anomalyWindowGap40Count++
            }
            if (readDurationMs > anomalyWindowMaxReadMs) anomalyWindowMaxReadMs = readDurationMs.toInt()
            lastReadEndMs = System.currentTimeMillis()
            val windowMs = lastReadEndMs - anomalyWindowStartMs
            // Example: if the last window closed at t=10000 and this read ends at t=15020, the
            // 5020 ms window is logged when the thread is in its first 30 s or the window is
            // anomalous, and the counters restart from 15020.
            if (windowMs >= 5000L) {
                val isAnomalous = anomalyWindowGap40Count > 0 || anomalyMaxWallGapMs >= 80 || anomalyWindowMaxReadMs >= 200
                val inFirst30s = (lastReadEndMs - threadStartMs) < 30000L
                if (inFirst30s || isAnomalous) {
                    Log.i("AudioPassthrough", "${if (inFirst30s) "[Audio Telemetry]" else "[Audio Anomaly]"} window=${windowMs}ms callbacks=${callbackCount} gap>40ms=${anomalyWindowGap40Count} maxWallGap=${anomalyMaxWallGapMs}ms maxReadDuration=${anomalyWindowMaxReadMs}ms source=${sourceLabel} channelMode=${session.channelMode}")
                }
                anomalyWindowStartMs = lastReadEndMs
                callbackCount = 0
                anomalyMaxWallGapMs = 0
                anomalyWindowMaxReadMs = 0
                anomalyWindowGap40Count = 0
            }
            if (bytesRead > 0) {
                // Holds the wall-clock millisecond time of the first read that returned data; the
                // warm-up elapsed times below are measured from it.
                if (firstReadNanoTime == 0L) firstReadNanoTime = System.currentTimeMillis()

                // Stop audio unless the recording is still routed to a USB audio device.
                val currentDevice = recorder.getRoutedDevice()
                val deviceGone = currentDevice == null ||
                    currentDevice.type != AudioDeviceInfo.TYPE_USB_DEVICE &&
                    currentDevice.type != AudioDeviceInfo.TYPE_USB_HEADSET &&
                    currentDevice.type != AudioDeviceInfo.TYPE_USB_ACCESSORY
                // Muting and setting stopping make the code after the loop skip auto-restart and
                // clear playingState instead.
                if (deviceGone) {
                    Log.w("AudioPassthrough", "USB audio device disconnected (routed=${currentDevice?.type}), silencing + stopping")
                    session.audioTrack?.setVolume(0f)
                    session.stopping = true
                    break
                }

                var trackedMs0: ByteArray
                val bytesOut: Int
                if (session.usingDownmix && bytesRead >= 8) {
                    // Downmix 4-ch to stereo by keeping the first two channels of each frame
                    bytesOut = bytesRead / 2
                    trackedMs0 = ByteArray(bytesOut)
                    // Each 4-channel 16-bit frame is 8 bytes, of which the first 4 (two samples)
                    // are kept; e.g. 4096 bytes read gives 512 frames and 2048 bytes out.
                    val frameCount = bytesRead / 8
                    for (f in 0 until frameCount) {
                        System.arraycopy(readBuf, f * 8, trackedMs0, f * 4, 4)
                    }
                } else {
                    bytesOut = bytesRead
                    // No copy is made here; readBuf is reused by the next read.
                    trackedMs0 = readBuf
                }

                // Feed Android AudioTrack unless muted
                if (!session.mutedState.value) {
                    // While retryCount is positive, each block decrements it and is not written to
                    // the AudioTrack, so playback skips that many blocks.
                    if (session.retryCount > 0) {
                        session.retryCount = session.retryCount - 1
                    } else {
                        val track = session.audioTrack
                        if (track != null) {
                            if (track.playState != AudioTrack.PLAYSTATE_PLAYING && session.running && !session.stopping) {
                                val now = System.currentTimeMillis()
                                // Recovery is limited to five play() attempts at least 2000 ms
                                // apart; playStep is not reset in this loop.
                                if (session.playStep < 5 && now - session.playTimestamp > 2000L) {
                                    session.playStep = session.playStep + 1
                                    session.playTimestamp = now
                                    Log.w("AudioPassthrough", "AudioTrack stopped unexpectedly (state=${track.playState}), recovering (${session.playStep}/5)")
                                    try { track.play() } catch (e: Exception) { Log.e("AudioPassthrough", "AudioTrack recovery failed: ${e.message}") }
                                }
                            }
                            // Writing to a released track throws IllegalStateException; that
                            // yields null, which skips the level update for this block.
                            val written = try {
                                track.write(trackedMs0, 0, bytesOut)
                            } catch (e: IllegalStateException) {
                                Log.i("AudioPassthrough", "AudioTrack write skipped after release: ${e.message}")
                                null
                            }
                            if (written != null) {
                                if (written < 0) {
                                    Log.w("AudioPassthrough", "AudioTrack write failed: $written")
                                }
                                // Compute the RMS level from the PCM bytes; only updated while not muted.
                                val sampleCount = bytesOut / 2
                                var sumSq = 0.0
                                for (s in 0 until sampleCount) {
                                    // Samples are little-endian signed 16-bit: the low byte is
                                    // masked to 0..255 while the high byte keeps its sign, e.g.
                                    // bytes 0x00,0x40 give 16384.
                                    val lo = trackedMs0[s * 2].toInt() and 0xFF
                                    val hi = trackedMs0[s * 2 + 1].toInt()
                                    val sample = ((hi shl 8) or lo).toDouble()
                                    sumSq += sample * sample
                                }
                                // Normalised to full scale: a block of constant 16384 samples
                                // gives 0.5, and an empty block gives 0.
                                val rms = if (sampleCount > 0) sqrt(sumSq / sampleCount) / 32768.0 else 0.0
                                session.rampProgress.value = rms.toFloat()
                            }
                        }
                    }
                }

                // Push PCM to the recording encoder, even while muted.
                session.pendingState?.writePcm(trackedMs0, bytesOut)
                // Counts raw bytes read, before any downmix halves them.
                totalBytesRead += bytesRead
                readCount++
                if (readCount == 1) {
                    // Reads the first two samples of the forwarded buffer, little-endian as in the
                    // level loop.
                    val l0 = if (bytesOut >= 2) ((trackedMs0[1].toInt() shl 8) or (trackedMs0[0].toInt() and 0xFF)) else 0
                    val r0 = if (bytesOut >= 4) ((trackedMs0[3].toInt() shl 8) or (trackedMs0[2].toInt() and 0xFF)) else 0
                    val mode = if (session.usingDownmix) "4ch→2ch" else "2ch"
                    Log.i("AudioPassthrough", "First PCM samples: s0=$l0 s1=$r0 (range ±32768) readTime=${readDurationMs}ms mode=$mode [$sourceLabel]")
                }
                // Logs on reads 1, 101, 201 and so on.
                if (readCount % 100 == 1) {
                    Log.d("AudioPassthrough", "Audio flowing: ${totalBytesRead / 1024}KB total, last read=$bytesRead, readTime=${readDurationMs}ms, level=${session.rampProgress.value} [$sourceLabel]")
                }
                // Confirm the source produces valid audio (not silence or HAL-blocked zeros)
                if (!validAudioCapturedMs) {
                    var sourceProducesAudio = false
                    // Only the first 128 bytes of the raw buffer are scanned, so a block counts as
                    // audio as soon as one of them is non-zero.
                    for (i in 0 until minOf(bytesRead, 128)) {
                        if (readBuf[i].toInt() != 0) {
                            Log.i("AudioPassthrough", "✓ Valid audio data confirmed with source=$sourceLabel (after $processedSilentFrame silent frames, ${System.currentTimeMillis() - firstReadNanoTime}ms)")
                            validAudioCapturedMs = true
                            sourceProducesAudio = true
                            break
                        }
                    }
                    if (!sourceProducesAudio) {
                        processedSilentFrame++

                        // A single read blocking for more than 2s marks this source as broken.
                        if (readDurationMs > 2000) {
                            Log.w("AudioPassthrough", "★ HAL blocked read detected: ${readDurationMs}ms for 1 frame → source=$sourceLabel is broken")
                            halBlocked = true
                        }

                        val elapsedMs = System.currentTimeMillis() - firstReadNanoTime
                        // Handing over clears captureActive first, so the auto-restart condition
                        // after the loop is false and only the posted TaskRunnable continues.
                        if (halBlocked) {
                            Log.w("AudioPassthrough", "★ Slow HAL + silent: $processedSilentFrame frames in ${elapsedMs}ms → trying next [$sourceLabel]")
                            session.captureActive = false
                            Handler(Looper.getMainLooper()).post(TaskRunnable(session, startTimeMillis, 0))
                            break
                        }
                        // Short warm-up for silent sources.
                        if (elapsedMs > 3000) {
                            Log.w("AudioPassthrough", "★ Warm-up expired: $processedSilentFrame silent frames over ${elapsedMs}ms → trying next [$sourceLabel]")
                            session.captureActive = false
                            Handler(Looper.getMainLooper()).post(TaskRunnable(session, startTimeMillis, 0))
                            break
                        }
                        // Progress log every 20 silent frames.
                        if (processedSilentFrame % 20 == 0) {
                            Log.d("AudioPassthrough", "Warming up: $processedSilentFrame silent frames, ${elapsedMs}ms/3000ms [$sourceLabel]")
                        }
                    }
                }
            } else if (bytesRead < 0) {
                // A read of 0 bytes falls through both branches; a negative error code ends the
                // loop with captureActive still set, which can trigger the auto-restart below.
                Log.w("AudioPassthrough", "AudioRecord.read error: $bytesRead [$sourceLabel]")
                break
            }
            // Measured from thread start rather than from the first data, so it also covers a
            // source that returns no data at all; it posts with 1 where the warm-up handovers pass
            // 0.
            if (!validAudioCapturedMs && System.currentTimeMillis() - threadStartMs > 10000L) {
                Log.w("AudioPassthrough", "★ Absolute timeout: no valid audio within 10000ms with source=$sourceLabel → trying next")
                session.captureActive = false
                Handler(Looper.getMainLooper()).post(TaskRunnable(session, startTimeMillis, 1))
                break
            }
        }
        // Stop errors are ignored so the restart logic below still runs.
        try { recorder.stop() } catch (_: Exception) {}
        Log.i("AudioPassthrough", "Audio capture thread stopped (shouldBeRunning=${session.running}, usbDisconnected=${session.stopping}, source=$sourceLabel)")

        // Auto-restart after a short delay if playback is still expected and the USB device was not unplugged.
        if (session.running && !session.stopping && session.captureActive) {
            Log.i("AudioPassthrough", "Auto-restarting capture thread in 500ms...")
            // Sleeps on this capture thread, then rechecks running and stopping because either may
            // change during the wait.
            try { Thread.sleep(500) } catch (_: InterruptedException) {}
            if (session.running && !session.stopping) {
                Handler(Looper.getMainLooper()).post(TaskRunnable(session, startTimeMillis, 2))
            }
        } else if (session.stopping) {
            Log.i("AudioPassthrough", "USB disconnected — auto-restart blocked, waiting for device reconnect")
            // Cleared only on the USB-disconnect path.
            session.playingState.value = false
        }
    }
}
