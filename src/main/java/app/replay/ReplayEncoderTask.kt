/*
 * Runs one of five background jobs, chosen by taskType, and casts the five untyped constructor
 * slots to whatever that job needs. Case 0 flushes and releases an AudioTrack, tells a listener on
 * its handler thread, opens a ConditionVariable, and lowers a release counter shared with
 * PreviewTask, shutting down its executor when the counter reaches zero. Case 1 runs the replay
 * loop: it pulls bitmaps, converts them to NV12, queues them into the encoder, keys the LUT recipe
 * by the frame's timestamp and drains output each pass. Case 2 builds and uploads a telemetry
 * event. Case 3 installs a downloaded APK if the tracker is still current, and any other value
 * drains a UVC encoder into a muxer until end of stream.
 */
package app.replay

import android.content.Context
import android.graphics.Bitmap
import android.media.AudioTrack
import android.media.MediaCodec
import android.media.MediaMuxer
import android.os.Handler
import android.util.Log
import app.android.CoerceUtils
import app.android.CrashReporter
import app.capture3.Camera2UvcCapture
import app.capture3.FilteredCallback
import app.capture3.FrameTracker
import app.capture3.ReplayBuffer
import app.capture3.TelemetryEvents
import app.capture3.UpdateDownloader
import app.capture3.UpdateProgress
import app.engine.ReplayQuality
import app.lut.PreviewController
import app.lut.RecipeTrack
import androidx.media3.exoplayer.audio.AudioSink
import java.io.File
import java.util.concurrent.CountDownLatch
import androidx.media3.common.util.ConditionVariable

/**
 * The slots are typed Any, so a taskType paired with the wrong arguments fails with
 * ClassCastException inside run, not when the task is built.
 */
class ReplayEncoderTask(
    val codec: Any,
    val muxer: Any,
    val session: Any,
    val config: Any,
    val timeline: Any,
    val taskType: Int
) : Runnable {
    override fun run() {
        // Any taskType other than 0 to 3 falls through to the UVC drain branch.
        when (taskType) {
            0 -> {
                val track = codec as AudioTrack
                // A null listener only skips the notification; the signal and the counter are
                // still handled.
                val callback = muxer as AudioSink.Listener?
                val handler = session as Handler
                val portraitHost = config as AudioSink.AudioTrackConfig
                val releaseSignal = timeline as ConditionVariable
                try {
                    track.flush()
                    track.release()
                } finally {
                    // Nothing is posted when the handler's looper thread has ended, because the
                    // callback could never run there.
                    if (callback != null && handler.looper.thread.isAlive) {
                        handler.post { callback.onAudioTrackReleased(portraitHost) }
                    }
                    releaseSignal.open()
                    // The last pending release shuts the executor down and nulls it under the same
                    // lock; the !! assumes an executor exists whenever the count drops to zero.
                    synchronized(PreviewTask.releaseLock) {
                        PreviewTask.pendingReleaseCount--
                        if (PreviewTask.pendingReleaseCount == 0) {
                            PreviewTask.releaseExecutor!!.shutdown()
                            PreviewTask.releaseExecutor = null
                        }
                    }
                }
            }
            1 -> encodeLoop()
            2 -> {
                val context = codec as Context
                val eventType = muxer as String
                val fromVersion = session as String
                val targetVersion = config as String
                val errorCode = timeline as String
                try {
                    // Only three event types have their own base event; every other value,
                    // including an empty one, is built as "update_install".
                    val event = when (eventType) {
                        "device_connected" -> TelemetryEvents.buildEvent(context, "device_connect")
                        "update_available" -> TelemetryEvents.buildEvent(context, "update_check")
                        "heartbeat" -> TelemetryEvents.buildEvent(context, "launch")
                        else -> TelemetryEvents.buildEvent(context, "update_install")
                    }
                    // The raw type is still stored, so "heartbeat" becomes a "launch" event whose
                    // event_type is "heartbeat".
                    event.put("event_type", eventType)
                    event.put("from_version", fromVersion)
                    event.put("target_version", targetVersion)
                    event.put("update_channel", "direct")
                    // An empty error code leaves the key out instead of sending an empty value.
                    if (errorCode.isNotEmpty()) event.put("error_code", errorCode)

                    val locale = context.resources.configuration.locales[0]
                    // The first configured locale is used, for example "en-US"; a null locale is
                    // sent as "unknown".
                    event.put("locale", locale?.toLanguageTag() ?: "unknown")

                    TelemetryEvents.upload(event)
                } catch (t: Exception) {
                    Log.w("Telemetry", "update telemetry error (silent): ${t.message}")
                }
            }
            3 -> {
                // InstallTask
                val tracker = codec as FrameTracker
                // If the tracker is no longer current, the task ends without installing and
                // without reporting progress.
                if (UpdateDownloader.isCurrent(tracker)) {
                    UpdateDownloader.installApk(muxer as Context, session as File, config as String, timeline as FilteredCallback<UpdateProgress>)
                }
            }
            else -> {
                // UVC encoder output drain loop
                val capture = codec as Camera2UvcCapture
                // The latch is counted down in the finally block, so whoever waits for the drain
                // to stop is released on every exit path.
                val latch = timeline as CountDownLatch
                val bufferInfo = MediaCodec.BufferInfo()
                try {
                    while (capture.encoding.get()) {
                        val currentEncoder = muxer as MediaCodec
                        // The loop ends once the capture has moved to a different encoder, so a
                        // stale task never drains the new one.
                        if (capture.encoder != currentEncoder) break

                        val outputBufferId: Int
                        try {
                            // The timeout is in microseconds, so 10000 is 10 ms; on timeout a
                            // negative code matches neither branch below and the loop polls again.
                            outputBufferId = currentEncoder.dequeueOutputBuffer(bufferInfo, 10000L)
                        } catch (e: IllegalStateException) {
                            // IllegalStateException means the codec can no longer be used; the log
                            // text depends on whether a stop was requested, and the loop ends
                            // either way.
                            if (capture.stopRequested.get()) {
                                Log.w("UvcCaptureManager", "编码器停止排空异常: ${e.message}")
                            } else {
                                Log.w("UvcCaptureManager", "编码器状态异常: ${e.message}")
                            }
                            break
                        }
                        val activeMuxer = session as MediaMuxer

                        if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            // The muxer gets its track and starts only on the first format change;
                            // samples seen before that are dropped, because writes require
                            // muxerStarted.
                            if (!capture.muxerStarted) {
                                val format = currentEncoder.outputFormat
                                capture.encoderTrackIndex = activeMuxer.addTrack(format)
                                activeMuxer.start()
                                capture.muxerStarted = true
                                Log.d("UvcCaptureManager", "Muxer 已启动，格式: $format")
                            }
                        } else if (outputBufferId >= 0) {
                            // The end-of-stream flag is read before the buffer is looked at, so it
                            // still ends the loop when the buffer is null.
                            val isEndOfStream = (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0
                            val buffer = currentEncoder.getOutputBuffer(outputBufferId)

                            if (buffer == null) {
                                currentEncoder.releaseOutputBuffer(outputBufferId, false)
                                if (isEndOfStream) {
                                    capture.eosReceived.set(true)
                                    break
                                }
                            } else {
                                // A codec-config buffer is zeroed so that it is neither written as
                                // a sample nor matched to a recipe.
                                if ((bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                                    bufferInfo.size = 0
                                }

                                val recipeTrack = config as RecipeTrack
                                val keyframeMetadata = if (bufferInfo.size > 0) {
                                    recipeTrack.take(bufferInfo.presentationTimeUs)
                                } else null

                                // While paused, output is discarded, but the buffer is still
                                // released below.
                                if (bufferInfo.size > 0 && capture.muxerStarted && !capture.pausedState.value) {
                                    // Paused time is moved from nanoseconds to microseconds and
                                    // subtracted; a 5,000,000 µs timestamp after 2 s of pause
                                    // becomes 3,000,000, and the result never goes below 0.
                                    bufferInfo.presentationTimeUs = maxOf(0L, bufferInfo.presentationTimeUs - (capture.pausedTotalNanos / 1000))
                                    activeMuxer.writeSampleData(capture.encoderTrackIndex, buffer, bufferInfo)

                                    if (keyframeMetadata != null) {
                                        // The keyframe is keyed by the shifted time so it lines up
                                        // with the sample just written.
                                        recipeTrack.addKeyframe(bufferInfo.presentationTimeUs, keyframeMetadata)
                                    }
                                }

                                currentEncoder.releaseOutputBuffer(outputBufferId, false)
                                if (capture.recordingState.value && !capture.pausedState.value) {
                                    // Elapsed milliseconds leave out paused time; 10 s since start
                                    // with 2 s paused gives 8000.
                                    val duration = (System.nanoTime() - capture.recordStartNanos - capture.pausedTotalNanos) / 1_000_000
                                    capture.elapsedState.value = duration
                                    capture.outputFile?.let { capture.bytesWrittenFlow.value = it.length() }
                                }

                                if (isEndOfStream) {
                                    capture.eosReceived.set(true)
                                    break
                                }
                            }
                        }
                    }
                } finally {
                    // Clearing the flag here shows other code that this drain has stopped, however
                    // the loop ended.
                    capture.encoding.set(false)
                    latch.countDown()
                }
            }
        }
    }

    /**
     * Encodes frames for one replay segment for as long as the session runs and this encoder and
     * muxer are still its current segment.
     */
    private fun encodeLoop() {
        val encoder = codec as MediaCodec
        val muxer = this.muxer as MediaMuxer
        val session = this.session as ReplayBuffer
        val config = this.config as ReplayQuality
        val timeline = this.timeline as RecipeTrack
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND)
        val bufferInfo = MediaCodec.BufferInfo()

        if (session.hasAudio) {
            // Polls every 50 ms for up to 2000 ms for the audio format, stopping early if the
            // session stops or the segment is replaced.
            val audioWaitDeadline = System.currentTimeMillis() + 2000
            while (!session.audioReady && System.currentTimeMillis() < audioWaitDeadline &&
                session.running.get() && session.isCurrentSegment(encoder, muxer)
            ) {
                Thread.sleep(50)
            }
            synchronized(session.lock) {
                // This check runs under the session lock; a segment replaced during the wait
                // returns here before any frame is encoded.
                if (session.videoEncoder != encoder || session.muxer != muxer) return
                if (!session.audioReady) {
                    Log.w("ReplayBuffer", "Audio format not ready in 2s, starting muxer without audio")
                    // If audio is still not ready, audio is turned off so the muxer can start with
                    // video alone.
                    session.hasAudio = false
                }
            }
        }

        var validFrames = 0
        var nullFrames = 0
        // Holds a private, immutable copy of the latest frame, reused whenever the provider
        // returns null.
        var lastBitmap: Bitmap? = null

        try {
            while (session.running.get() && session.isCurrentSegment(encoder, muxer)) {
                try {
                    // LUT render state for this frame, read before the frame is fetched.
                    val lutRecipe = PreviewController.renderState
                    var bitmap: Bitmap? = session.frameProvider?.invoke()

                    if (bitmap != null) {
                        lastBitmap?.recycle()
                        // The old copy is recycled first; a bitmap with no config is copied as
                        // ARGB_8888.
                        lastBitmap = bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, false)
                        validFrames++
                    } else {
                        nullFrames++
                        if (lastBitmap == null) {
                            // Logs on null frames 1, 101, 201 and so on, to limit log volume.
                            if (nullFrames % 100 == 1) {
                                Log.w("ReplayBuffer", "frameProvider null, no lastBitmap: nullCount=$nullFrames, validCount=$validFrames")
                            }
                            // The 33 ms pause here and at the loop end keeps the pace near 30
                            // frames per second.
                            Thread.sleep(33)
                            continue
                        }
                        bitmap = lastBitmap
                    }

                    // If no input buffer frees up within 1 ms, this frame is skipped, but output
                    // is still drained below.
                    val inputIndex = encoder.dequeueInputBuffer(1000L)
                    if (inputIndex >= 0) {
                        val inputBuffer = encoder.getInputBuffer(inputIndex)
                        if (inputBuffer != null) {
                            inputBuffer.clear()
                            val frameData = ReplayBuffer.bitmapToNv12(bitmap!!, config.width, config.height)
                            inputBuffer.put(frameData)

                            // Record the recipe under the frame's presentation time.
                            val timeUs = System.nanoTime() / 1000
                            // The same microsecond value is passed as the presentation time, so
                            // the recipe stored here is keyed by the frame's own timestamp.
                            timeline.put(timeUs, lutRecipe)
                            try {
                                encoder.queueInputBuffer(inputIndex, 0, frameData.size, timeUs, 0)
                            } catch (e: Exception) {
                                // If queueing fails, the recipe is removed under the timeline's
                                // monitor so no entry is left without a frame, and then the error
                                // is rethrown.
                                synchronized(timeline) {
                                    timeline.recipesByTime.remove(timeUs)
                                }
                                throw e
                            }
                        }
                    }

                    // Only the provider's bitmap is recycled; when the frame reused lastBitmap,
                    // the copy is kept for later reuse.
                    if (bitmap !== lastBitmap) {
                        bitmap?.recycle()
                    }
                    session.drainEncoder(encoder, muxer, bufferInfo, timeline)
                } catch (e: IllegalStateException) {
                    // An IllegalStateException after the segment was replaced ends the loop;
                    // otherwise only this frame is skipped.
                    if (!session.isCurrentSegment(encoder, muxer)) break
                    Log.w("ReplayBuffer", "编码帧异常(已跳过): ${e.message}")
                }

                // Buffer fill progress: full once a segment exists, else elapsed time over the buffer length.
                val elapsedSeconds = (System.currentTimeMillis() - session.segmentStartTime) / 1000f
                val noSegments = synchronized(session.segments) { session.segments.isEmpty() }
                session.bufferProgress.value = if (noSegments) {
                    // Before the first segment exists, progress is elapsed time over rotation
                    // length; 15 s of a 30 s rotation gives 0.5, clamped to 0 to 1.
                    CoerceUtils.clamp(elapsedSeconds / session.rotationSeconds.value, 0f, 1f)
                } else 1f
                Thread.sleep(33)
            }

            Log.i("ReplayBuffer", "segment 编码结束 | frames=$validFrames, nullFrames=$nullFrames, " +
                    "elapsed=${(System.currentTimeMillis() - session.segmentStartTime) / 1000}s")
        } catch (e: Exception) {
            // Any other exception ends the loop and is sent to the crash reporter.
            Log.e("ReplayBuffer", "编码线程异常: ${e.message}")
            CrashReporter.logMessage("ReplayBuffer encoder thread error: ${e.message}")
            CrashReporter.recordException(e)
        } finally {
            Log.i("ReplayBuffer", "Color input timestamp misses: ${timeline.misses}")
            // The recipes are cleared and the copy recycled on every exit from the loop, but not
            // on the early return before it.
            timeline.clear()
            lastBitmap?.recycle()
        }
    }
}
