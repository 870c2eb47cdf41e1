/*
 * Runs on a worker thread in one of two modes, chosen by which public constructor built it. In
 * encoder mode it may first wait for the audio track. It then loops: copy the preview frame,
 * optionally stamp the watermark, convert it to YUV, queue it with a recipe entry keyed by its
 * timestamp, drain output and sleep to hold the frame rate. Its finally block releases the codec
 * and muxer and resets the engine's recording state. In readback mode it reads pixels into ref
 * when the device is idle, and always clears readbackBusy and counts down the latch so a waiting
 * caller resumes.
 */
package app.capture3

import app.capture.FileLogger
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaCodec
import android.media.MediaMuxer
import android.opengl.GLES20
import android.os.Process
import android.util.Log
import app.android.CrashReporter
import app.enhance.DeviceRecord
import app.lut.PreviewController
import app.lut.RecipeTrack
import app.capture.WatermarkHelper
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

/**
 * Runnable with two modes:
 * - Encoder mode (constructor 1): feeds preview frames into the video encoder and drains it into the muxer.
 * - Readback mode (constructor 2): reads back the unenhanced original frame pixels.
 */
class EncoderRunnable private constructor(
    private val mode: Int,
    // Encoder fields
    private val engine: UvcEngine?,
    private val codec: MediaCodec?,
    private val muxer: MediaMuxer?,
    private val width: Int,
    private val height: Int,
    private val recipes: RecipeTrack?,
    // Readback fields
    private val device: DeviceRecord?,
    private val busy: AtomicBoolean?,
    private val ref: Ref.ObjectRef<IntArray>?,
    // Shared field
    private val audioActive: Boolean,
    private val latch: CountDownLatch?,
) : Runnable {

    // Encoder mode constructor
    constructor(
        engine: UvcEngine,
        codec: MediaCodec,
        muxer: MediaMuxer,
        width: Int,
        height: Int,
        recipes: RecipeTrack,
        audioActive: Boolean,
    ) : this(
        mode = 0,
        engine = engine,
        codec = codec,
        muxer = muxer,
        width = width,
        height = height,
        recipes = recipes,
        device = null,
        busy = null,
        ref = null,
        audioActive = audioActive,
        latch = null,
    )

    // Readback mode constructor
    constructor(
        device: DeviceRecord,
        busy: AtomicBoolean,
        ref: Ref.ObjectRef<IntArray>,
        audioActive: Boolean,
        width: Int,
        height: Int,
        latch: CountDownLatch,
    ) : this(
        mode = 1,
        engine = null,
        codec = null,
        muxer = null,
        width = width,
        height = height,
        recipes = null,
        device = device,
        busy = busy,
        ref = ref,
        audioActive = audioActive,
        latch = latch,
    )

    /**
     * mode is only ever 0 or 1, set by the two public constructors; any other value would make run
     * do nothing.
     */
    override fun run() {
        when (mode) {
            0 -> runEncoder()
            1 -> runReadback()
        }
    }

    /**
     * These non-null assertions hold because mode 0 is only set by the encoder constructor, which
     * supplies all four.
     */
    private fun runEncoder() {
        val engine = this.engine!!
        val codec = this.codec!!
        val muxer = this.muxer!!
        val recipes = this.recipes!!

        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY)

        // Wait up to 2s for audio track, then fall back to video-only muxer
        if (engine.audioEnabled) {
            // The wait ends on whichever comes first: the 2000 ms deadline, recording stopping, or
            // audioTrackReady seen under muxerLock. Polling every 50 ms, that is at most about 40
            // sleeps.
            val deadline = System.currentTimeMillis() + 2000
            while (System.currentTimeMillis() < deadline &&
                engine.recordingActive.get() &&
                !synchronized(engine.muxerLock) { engine.audioTrackReady }
            ) {
                Thread.sleep(50)
            }
            // audioTrackReady is checked again under muxerLock, so a track that became ready after
            // the loop exited is kept rather than disabled.
            if (engine.recordingActive.get()) {
                var timedOut = false
                synchronized(engine.muxerLock) {
                    if (!engine.audioTrackReady) {
                        engine.audioEnabled = false
                        timedOut = true
                    }
                }
                if (timedOut) {
                    Log.w(TAG, "Audio format not ready in 2s, starting muxer without audio")
                    FileLogger.warn(TAG, "Recording audio format timed out; finalizing video-only MP4")
                }
            }
        }

        val bufInfo = MediaCodec.BufferInfo()
        // Rates outside 10..60 fall back to 30. For example, 0 or 120 gives 30, and 25 gives a
        // 40,000,000 ns interval.
        val targetFps = engine.fpsFlow.value.let { if (it in 10..60) it else 30 }
        val frameIntervalNs = 1_000_000_000L / targetFps
        // One bitmap is reused for every frame and recycled in the finally block.
        val reusableFrame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        // trackIdx stays -1 until drainVideoEncoder returns a track index as the first element of
        // its pair.
        var trackIdx = -1

        try {
            while (true) {
                // Stop path: queue an empty buffer flagged end-of-stream, do a final drain, then
                // leave the loop. If no input buffer frees up within 5000 µs, no end-of-stream
                // buffer is queued, but the final drain still runs.
                if (!engine.recordingActive.get()) {
                    engine.stopAudioRecording()
                    val eosIdx = codec.dequeueInputBuffer(5000)
                    if (eosIdx >= 0) {
                        // Presentation timestamps are in microseconds, taken as nanoTime divided
                        // by 1000.
                        codec.queueInputBuffer(eosIdx, 0, 0, System.nanoTime() / 1000, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                    }
                    engine.drainVideoEncoder(codec, muxer, bufInfo, trackIdx, recipes, true)
                    break
                }

                // Idle while recording is paused
                if (engine.pausedFlow.value) {
                    // No frames are encoded while pausedFlow is true, but the stop check above
                    // still runs on each pass.
                    Thread.sleep(50)
                    continue
                }

                // This marks the start of the pass, used below to subtract work time from the
                // frame interval.
                val frameStartNs = System.nanoTime()

                // Snapshot render state before readback
                val currentRenderState = PreviewController.renderState
                // If copyPreviewFrame returns false, nothing is queued this pass, but draining and
                // pacing still run.
                val frameBitmap = if (engine.copyPreviewFrame(reusableFrame)) reusableFrame else null

                if (frameBitmap != null) {
                    // audioActive decides whether the watermark is drawn. A missing
                    // watermarkBitmap throws, and the outer catch then ends the recording.
                    if (audioActive) {
                        val oc = Canvas(frameBitmap)
                        val wm = WatermarkHelper.watermarkBitmap
                            ?: throw IllegalStateException("WatermarkHelper.init must precede output capture")
                        val r = WatermarkHelper.computeWatermarkRect(frameBitmap.width, frameBitmap.height)
                        oc.drawBitmap(wm, null, r, WatermarkHelper.watermarkPaint)
                    }

                    // If no input buffer is free within 5000 µs, this frame is dropped and no
                    // recipe entry is added.
                    val inputIdx = codec.dequeueInputBuffer(5000)
                    if (inputIdx >= 0) {
                        val inputBuf = codec.getInputBuffer(inputIdx)
                        inputBuf?.clear()
                        val yuv = UvcEngine.toYuv420sp(frameBitmap, width, height)
                        inputBuf?.put(yuv)
                        // The same ptsUs keys both the recipe entry and the encoder input, tying
                        // the render state snapshot to this frame.
                        val ptsUs = System.nanoTime() / 1000
                        recipes.put(ptsUs, currentRenderState)
                        try {
                            codec.queueInputBuffer(inputIdx, 0, yuv.size, ptsUs, 0)
                        } catch (e: Exception) {
                            // Drop the entry registered for a frame the encoder never received
                            synchronized(recipes) {
                                // The removal holds the lock on recipes while it mutates
                                // recipesByTime.
                                recipes.recipesByTime.remove(ptsUs)
                            }
                            throw e
                        }
                    }
                }

                // This drain is not final. The returned first element is kept as trackIdx for the
                // next call.
                val drainResult = engine.drainVideoEncoder(codec, muxer, bufInfo, trackIdx, recipes, false)
                trackIdx = drainResult.first

                val elapsedNs = System.nanoTime() - frameStartNs
                // Example at 30 fps: the interval is 33,333,333 ns, so a 10 ms pass sleeps about
                // 23 ms. A pass longer than the interval gives a negative value, which is raised
                // to 1 ms.
                val sleepMs = (frameIntervalNs - elapsedNs) / 1_000_000
                Thread.sleep(sleepMs.coerceAtLeast(1))
            }
        } catch (e: Exception) {
            // Any exception ends the loop; the finally block still tears everything down.
            Log.e(TAG, "Encoder loop error: ${e.message}", e)
            FileLogger.error(TAG, "Video encoder failed: ${e.javaClass.simpleName}: ${e.message}")
            CrashReporter.recordException(e)
            CrashReporter.logMessage("UVC encoder loop crashed: ${e.message}")
        } finally {
            // On a normal stop this second call repeats the one made before end-of-stream; on an
            // error it is the only call.
            engine.stopAudioRecording()

            Log.i(TAG, "Color input timestamp misses: ${recipes.misses}")
            recipes.clear()

            // Each release step has its own try, so one failure does not skip the steps after it.
            try { reusableFrame?.recycle() } catch (_: Exception) {}
            try { codec.stop() } catch (_: Exception) {}
            try { codec.release() } catch (_: Exception) {}
            // muxer.stop is only attempted when the engine reports the muxer as started.
            try { if (engine.muxerStarted) muxer.stop() } catch (_: Exception) {}
            try { muxer.release() } catch (_: Exception) {}

            // Identity checks clear the engine's references only if they still point at this run's
            // objects, leaving any newer codec, muxer or thread in place.
            if (engine.videoCodec === codec) engine.videoCodec = null
            if (engine.muxer === muxer) engine.muxer = null
            if (engine.encoderThread === Thread.currentThread()) engine.encoderThread = null

            // Recording and pause flags plus timers are reset on every exit, normal or failed.
            engine.recordingFlow.value = false
            engine.pausedFlow.value = false
            engine.resetRecordingTimers()

            val outputFile = engine.outputFile
            Log.i(TAG, "Encoder thread finished, file: ${outputFile?.absolutePath}")
            FileLogger.info(
                TAG,
                "Recording finalized: muxer=${engine.muxerStarted} videoTrack=${engine.videoTrackIndex} " +
                    "audioTrack=${engine.audioTrackIndex}",
            )
        }
    }

    /**
     * Readback mode: these assertions hold because mode 1 is only set by the readback constructor.
     */
    private fun runReadback() {
        val device = this.device!!
        val busy = this.busy!!
        val ref = this.ref!!
        val latch = this.latch!!
        try {
            // Pixels are read only when the device is not released, is running, and busy is false;
            // otherwise ref.element keeps its previous value.
            if (!device.released && device.running && !busy.get()) {
                if (audioActive) {
                    // With audioActive set, the enhanced pixels are read; otherwise the analysis
                    // pixels are read through the device's FBO.
                    ref.element = device.readEnhancedPixels(width, height)
                } else {
                    // Size the FBO with nearest filtering, bind it and read the pixels back
                    val fbo = device.fbo
                    DeviceRecord.bindFbo(fbo, width, height, GLES20.GL_NEAREST)
                    device.attachTexture(fbo.fboId, width, height)
                    ref.element = device.readAnalysisPixels(width, height)
                }
            }
        } catch (e: Exception) {
            // Failures are logged and swallowed, so ref.element keeps whatever it held before.
            Log.w("Gles3EnhancementBridge", "Unenhanced original frame readback failed", e)
        } finally {
            // These three steps run on every path. The default framebuffer is rebound,
            // device.readbackBusy is cleared, and the latch is counted down so the thread waiting
            // on it is not left blocked.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
            device.readbackBusy.set(false)
            latch.countDown()
        }
    }

    private companion object {
        const val TAG = "UvcEngine"
    }
}
