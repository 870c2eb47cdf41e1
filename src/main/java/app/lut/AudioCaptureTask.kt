/*
 * Packs two jobs into one Runnable, chosen by mode: modes 0 and 1 re-check a TextureLutPreview
 * against the values stored when the task was built, and mode 2 runs a blocking AudioRecord read
 * loop for an AudioPassthrough session. Each constructor fills the same eight generic fields with
 * different meanings, so run and capture cast them back according to mode. The capture loop reads
 * PCM blocks, stops when routing leaves USB, may keep two of four channels, writes to the
 * session's AudioTrack, computes an RMS level, checks that the source is not silent and gathers
 * timing counters. It coordinates with the session through flags such as captureStarted,
 * recordingActive and stopping, and on some exits posts a UvcDeferredTask to the main looper.
 */
package app.lut

import android.graphics.SurfaceTexture
import android.media.AudioDeviceInfo
import android.media.AudioRecord
import android.media.AudioTrack
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.TextureView
import app.diagnose.CaptureStep
import app.diagnose.DiagnosticsLogger
import kotlin.jvm.internal.Ref
import app.capture3.AudioPassthrough
import app.capture3.UvcDeferredTask
import passthrough.WriteFailure
import passthrough.WriteSuccess

/**
 * Modes 0 and 1 re-check a texture preview on the main thread; mode 2 runs the audio capture loop.
 */
class AudioCaptureTask : Runnable {
    /**
     * Both constructors write every field; owner, target and handle hold the session, source
     * string and AudioRecord in mode 2, or the preview, view and SurfaceTexture in modes 0 and 1.
     */
    val mode: Int
    val owner: Any
    val target: Any
    /**
     * In mode 2 size is the read buffer length and extent is only forwarded to
     * reportCaptureTelemetry; in preview modes they are the width and height passed to
     * isStillValid.
     */
    val size: Int
    val handle: Any
    /**
     * stamp is the preview generation in modes 0 and 1; capture only forwards it to
     * reportCaptureTelemetry.
     */
    val stamp: Long
    val extent: Int
    /**
     * token is the preview clock value, or in capture the value handed to every UvcDeferredTask
     * posted from this task.
     */
    val token: Long

    /**
     * Always sets mode 2, so run always routes tasks built here to capture.
     */
    constructor(
        session: AudioPassthrough,
        source: String,
        bufferSize: Int,
        record: AudioRecord,
        stamp: Long,
        extent: Int,
        token: Long
    ) {
        mode = 2
        owner = session
        target = source
        size = bufferSize
        handle = record
        this.stamp = stamp
        this.extent = extent
        this.token = token
    }

    /**
     * Maps generation to stamp, width to size and height to extent, the order in which run passes
     * them to isStillValid.
     */
    constructor(
        preview: TextureLutPreview,
        view: TextureView,
        generation: Long,
        texture: SurfaceTexture,
        width: Int,
        height: Int,
        clockValue: Long,
        mode: Int
    ) {
        this.mode = mode
        owner = preview
        target = view
        stamp = generation
        handle = texture
        size = width
        extent = height
        token = clockValue
    }

    /**
     * The mode value is taken unchecked from the preview constructor. Any value other than 0 or 1
     * takes the capture path, which casts owner to AudioPassthrough and fails for a preview.
     */
    override fun run() {
        when (mode) {
            0, 1 -> {
                val preview = owner as TextureLutPreview
                val view = target as TextureView
                // A check that finds any stored value changed does nothing, so a stale task cannot
                // clear a newer preview state.
                if (TextureLutPreview.isStillValid(preview, stamp, view, handle as SurfaceTexture, size, extent, token)) {
                    TextureLutPreview.clearAndNotify(preview, view)
                }
            }
            else -> capture()
        }
    }

    /**
     * Runs on the calling thread until captureStarted turns false or a break fires; it starts the
     * AudioRecord itself and at the end only stops it, with no release call here.
     */
    private fun capture() {
        val session = owner as AudioPassthrough
        val source = target as String
        val bufferSize = size
        val audioRecord = handle as AudioRecord
        // setThreadPriority applies to the current thread, so this must run on the capture thread,
        // not where the task was created.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO)
        DiagnosticsLogger.measure(CaptureStep.AUDIO_START) { audioRecord.startRecording() }
        val channelLabel = if (session.channelMask == 12) "stereo" else "mono"
        Log.i(
            "AudioPassthrough",
            "Audio capture thread started (${session.sampleRate}Hz $channelLabel 16bit, source=$source)"
        )
        // One buffer is reused for every read; without a downmix it is also the array passed to
        // write and routeListener, and the next read overwrites it.
        val buffer = ByteArray(bufferSize)
        // totalBytes counts raw bytes read, before any downmix, and is passed to
        // reportCaptureTelemetry with the other holders.
        val totalBytes = Ref.LongRef()
        // Cleared first, so sourceValidated turns true only after this run sees a non-zero byte.
        session.sourceValidated = false
        // Anchors the 10-second absolute timeout and is passed to telemetry.
        val captureStartTime = System.currentTimeMillis()

        // Timing telemetry, reported and reset by AudioPassthrough.reportCaptureTelemetry
        val lastTelemetryTime = Ref.LongRef()
        lastTelemetryTime.element = System.currentTimeMillis()
        val blockCount = Ref.IntRef()
        val maxBlockGapMs = Ref.IntRef()
        val overrunCount = Ref.IntRef()
        val maxReadTimeMs = Ref.IntRef()

        // Sampled once for telemetry; the USB check inside the loop re-queries routedDevice on
        // every positive read.
        val routedDevice = audioRecord.routedDevice
        val routedType = routedDevice?.type
        val routedProduct = routedDevice?.productName
        Log.i("AudioPassthrough", "Recording started → routed to: type=$routedType product=$routedProduct")
        // 0 means no read has finished yet, so the first block adds no gap.
        var lastReadEndTime = 0L
        // Set on the first positive read and starts the 3000 ms warm-up clock; 0 means not yet
        // set.
        var firstDataReadyTime = 0L
        var emptyFrameCount = 0
        var dataReadCount = 0
        var firstReadBlocked = false
        var validationSucceeded = false
        mainLoop@ while (session.captureStarted) {
            val preReadWall = System.currentTimeMillis()
            // Returns the byte count, 0, or a negative error code; a 0 result skips the data
            // branch and only reaches the timeout check.
            val readResult = audioRecord.read(buffer, 0, bufferSize)
            val readTime = System.currentTimeMillis() - preReadWall

            // Track block timing stats for periodic telemetry
            blockCount.element++
            if (lastReadEndTime > 0L) {
                // Gap runs from the end of the previous read to the start of this one; a previous
                // read ending at 1000 ms and this one starting at 1045 ms gives 45, above 40, so
                // one overrun is counted.
                val sincePrev = (preReadWall - lastReadEndTime).toInt()
                if (sincePrev > maxBlockGapMs.element) maxBlockGapMs.element = sincePrev
                if (sincePrev > 40) overrunCount.element++
            }
            // readTime is time spent blocked inside read, tracked apart from the gap between
            // reads.
            if (readTime > maxReadTimeMs.element) maxReadTimeMs.element = readTime.toInt()
            lastReadEndTime = System.currentTimeMillis()

            // Periodic one-line telemetry
            if (lastReadEndTime - lastTelemetryTime.element >= 5000L) {
                // Nothing here advances lastTelemetryTime, so unless the call does, the 5000 ms
                // condition stays true on every later block.
                AudioPassthrough.reportCaptureTelemetry(
                    blockCount, lastTelemetryTime, stamp, routedDevice, session, extent, totalBytes,
                    maxReadTimeMs, maxBlockGapMs, overrunCount, captureStartTime, source
                )
            }

            if (readResult > 0) {
                if (firstDataReadyTime == 0L) firstDataReadyTime = System.currentTimeMillis()
                // Stop as soon as the input is no longer routed to a USB device
                val routedDev = audioRecord.routedDevice
                // A null route counts as disconnected, as does any type outside the three USB
                // types; setting stopping below also blocks the auto-restart after the loop.
                if (routedDev == null ||
                    routedDev.type != AudioDeviceInfo.TYPE_USB_DEVICE &&
                    routedDev.type != AudioDeviceInfo.TYPE_USB_HEADSET &&
                    routedDev.type != AudioDeviceInfo.TYPE_USB_ACCESSORY
                ) {
                    Log.w(
                        "AudioPassthrough",
                        "USB audio device disconnected (routed=${routedDev?.type}), silencing + stopping"
                    )
                    // The break skips writing this block, and captureStarted is left unchanged.
                    session.audioTrack?.setVolume(0f)
                    session.stopping = true
                    break
                }

                val arrayToProcess: ByteArray
                val readLen: Int
                // 4-channel frames: keep the first two channels of each frame
                if (session.usingIndexMask && readResult >= 8) {
                    val halfLen = readResult / 2
                    val downmixed = ByteArray(halfLen)
                    val frames = readResult / 8  // 4 channels × 2 bytes = 8 bytes/frame
                    for (i in 0 until frames) {
                        System.arraycopy(buffer, i * 8, downmixed, i * 4, 4)
                    }
                    arrayToProcess = downmixed
                    readLen = halfLen
                } else {
                    arrayToProcess = buffer
                    readLen = readResult
                }

                // While muted nothing is written and the level is not updated, but routeListener
                // and the byte counters below still see every block.
                if (!session.isMuted) {
                    // Each pending read error drops one block from playback; three pending errors
                    // skip the next three writes.
                    if (session.consecutiveReadErrors > 0) {
                        session.consecutiveReadErrors--
                    } else {
                        val track = session.audioTrack
                        if (track != null) {
                            // Restart playback if the AudioTrack stopped while it should be running
                            if (track.playState != AudioTrack.PLAYSTATE_PLAYING
                                && session.recordingActive && !session.stopping) {
                                val now = System.currentTimeMillis()
                                if (session.rampStep < 5 && now - session.rampStartTime > 2000L) {
                                    session.rampStep++
                                    session.rampStartTime = now
                                    Log.w(
                                        "AudioPassthrough",
                                        "AudioTrack stopped unexpectedly (state=${track.playState}), recovering (${session.rampStep}/5)"
                                    )
                                    try {
                                        // A failed play is only logged; the write below still runs
                                        // on this block.
                                        track.play()
                                    } catch (e: Exception) {
                                        Log.w("AudioPassthrough", "AudioTrack recovery failed: ${e.message}")
                                    }
                                }
                            }
                            // write() throws if the AudioTrack was released meanwhile
                            val write = try {
                                WriteSuccess(track.write(arrayToProcess, 0, readLen))
                            } catch (e: IllegalStateException) {
                                WriteFailure(e.message)
                            }
                            when (write) {
                                is WriteSuccess -> {
                                    val writeResult = write.value
                                    // Negative results are logged and stored in lastWriteResult
                                    // but not added to bytesWritten, and the level is still
                                    // computed.
                                    if (writeResult < 0) {
                                        Log.w("AudioPassthrough", "AudioTrack write failed: $writeResult")
                                    }
                                    session.lastWriteResult = writeResult
                                    if (writeResult > 0) {
                                        session.bytesWritten += writeResult.toLong()
                                    }
                                    // RMS audio level of the 16-bit samples
                                    val sampleCount = readLen / 2
                                    var sum = 0.0
                                    for (i in 0 until sampleCount) {
                                        val lo = arrayToProcess[i * 2].toInt() and 0xFF
                                        val hi = arrayToProcess[i * 2 + 1].toInt()
                                        val fval = ((hi shl 8) or lo).toDouble()
                                        sum += fval * fval
                                    }
                                    // sampleCount is 0 only when readLen is 1, which this guards
                                    // from dividing by zero.
                                    val rms = if (sampleCount > 0)
                                        Math.sqrt(sum / sampleCount) / 32768.0
                                    else 0.0
                                    // The level goes both to the state value and to the optional
                                    // callback, only after a write call that did not throw.
                                    session._silentVolume.value = rms.toFloat()
                                    session.onLevelChanged?.invoke(rms.toFloat())
                                }
                                is WriteFailure -> {
                                    Log.w("AudioPassthrough", "AudioTrack write skipped after release: ${write.message}")
                                }
                                else -> throw NoWhenBranchMatchedException()
                            }
                        }
                    }
                }
                // Gets the possibly downmixed array and its length even when muted or skipped; the
                // two counters below add the raw readResult, which is twice readLen under the
                // downmix.
                session.routeListener?.invoke(arrayToProcess, readLen)
                totalBytes.element += readResult.toLong()
                session.bytesRead += readResult.toLong()
                dataReadCount++

                if (dataReadCount == 1) {
                    session.routeStatus = null
                    val s = if (readLen >= 2) ((arrayToProcess[1].toInt() shl 8) or (arrayToProcess[0].toInt() and 0xFF)) else 0
                    val sr = if (readLen >= 4) ((arrayToProcess[3].toInt() shl 8) or (arrayToProcess[2].toInt() and 0xFF)) else 0
                    val fmt = if (session.usingIndexMask) "4ch→2ch" else "2ch"
                    Log.i("AudioPassthrough", "First PCM samples: s0=$s s1=$sr (range ±32768) readTime=${readTime}ms mode=$fmt [$source]")
                }

                // Logs on data blocks 1, 101, 201 and so on.
                if (dataReadCount % 100 == 1) {
                    Log.d("AudioPassthrough", "Audio flowing: ${totalBytes.element / 1024}KB total, last read=$readResult, readTime=${readTime}ms, level=${session._silentVolume.value} [$source]")
                }

                // Source validation: check if this source actually produces non-silent data
                if (!validationSucceeded) {
                    val buf = buffer.take(readResult.coerceAtMost(128))
                    val hasNonZero = buf.any { it != 0.toByte() }
                    if (hasNonZero) {
                        session.sourceValidated = true
                        Log.i("AudioPassthrough",
                            "✓ Valid audio data confirmed with source=$source (after $emptyFrameCount silent frames, ${System.currentTimeMillis() - firstDataReadyTime}ms)")
                        validationSucceeded = true
                    } else {
                        emptyFrameCount++
                        // A single read blocking for over 2 seconds means this source is unusable
                        if (readTime > 2000L) {
                            Log.w("AudioPassthrough", "★ HAL blocked read detected: ${readTime}ms for 1 frame → source=$source is broken")
                            firstReadBlocked = true
                        }
                        // Counts from the first positive read, not from loop start; first data at
                        // 1200 ms and still silent at 4300 ms gives 3100, past the 3000 ms
                        // warm-up.
                        val elapsed = System.currentTimeMillis() - firstDataReadyTime
                        if (firstReadBlocked || elapsed > 3000L) {
                            if (firstReadBlocked) {
                                Log.w("AudioPassthrough", "★ Slow HAL + silent: $emptyFrameCount frames in ${elapsed}ms → trying next [$source]")
                            } else {
                                Log.w("AudioPassthrough", "★ Warm-up expired: $emptyFrameCount silent frames over ${elapsed}ms → trying next [$source]")
                            }
                            // Clearing captureStarted before posting keeps the auto-restart check
                            // after the loop from posting a second retry.
                            session.captureStarted = false
                            Handler(Looper.getMainLooper()).post(UvcDeferredTask(session, token, 1))
                            break@mainLoop
                        }
                        // Progress is logged on every 20th silent block.
                        if (emptyFrameCount % 20 == 0) {
                            Log.d("AudioPassthrough", "Warming up: $emptyFrameCount silent frames, ${elapsed}ms/3000ms [$source]")
                        }
                    }
                }
            } else if (readResult < 0) {
                Log.w("AudioPassthrough", "AudioRecord.read error: $readResult [$source]")
                // captureStarted stays true here, so this is the only exit that can reach the
                // auto-restart below.
                break
            }

            // Absolute timeout: give up on this source if no valid audio arrives within 10 seconds
            if (!validationSucceeded && System.currentTimeMillis() - captureStartTime > 10_000L) {
                // Checked after every pass, including reads of 0; because the warm-up clock starts
                // only at first data, this timeout is what ends a source whose data arrives late
                // or never.
                Log.w("AudioPassthrough", "★ Absolute timeout: no valid audio within 10000ms with source=$source → trying next")
                session.captureStarted = false
                // Each retry exit posts a UvcDeferredTask with token and a distinct last argument:
                // 1 after warm-up failure, 2 here, 3 for the auto-restart.
                Handler(Looper.getMainLooper()).post(UvcDeferredTask(session, token, 2))
                break
            }
        }
        // Final telemetry dump before shutdown
        try {
            // Runs on every exit path; any Throwable from this final report is swallowed so stop
            // still runs.
            AudioPassthrough.reportCaptureTelemetry(
                blockCount, lastTelemetryTime, stamp, routedDevice, session, extent, totalBytes,
                maxReadTimeMs, maxBlockGapMs, overrunCount, captureStartTime, source
            )
        } catch (ignored: Throwable) {}
        try {
            // Exceptions from stop are discarded.
            audioRecord.stop()
        } catch (e: Exception) {
        }
        // The log names recordingActive as shouldBeRunning and stopping as usbDisconnected.
        Log.i("AudioPassthrough", "Audio capture thread stopped (shouldBeRunning=${session.recordingActive}, usbDisconnected=${session.stopping}, source=$source)")
        // Auto-restart only when: still supposed to run, not disconnected, still selected
        if (session.recordingActive && !session.stopping && session.captureStarted) {
            Log.i("AudioPassthrough", "Auto-restarting capture thread in 500ms...")
            // Blocks the capture thread for the delay. After waking, only shouldBeRunning and
            // stopping are rechecked, not captureStarted.
            try { Thread.sleep(500L) } catch (ignored: InterruptedException) {}
            if (session.recordingActive && !session.stopping) {
                Handler(Looper.getMainLooper()).post(UvcDeferredTask(session, token, 3))
            }
        } else if (session.stopping) {
            Log.i("AudioPassthrough", "USB disconnected — auto-restart blocked, waiting for device reconnect")
            // Only this stopping branch clears _speakerRoute; the retry paths and an outside stop
            // leave it unchanged.
            session._speakerRoute.value = false
        }
    }
}
