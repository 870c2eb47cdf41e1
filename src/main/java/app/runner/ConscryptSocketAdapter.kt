/*
 * Defers many unrelated one-shot actions behind a single Runnable. The action is chosen by
 * taskKind, and the three untyped constructor values are cast to the types that branch expects.
 * Each run executes exactly one branch, and any kind not listed falls to the final else branch.
 * Branches include font loading, export completion, forwarding into camera and audio helpers, a
 * guarded audio stop, segment renaming, telemetry, GPU preview input renewal, camera session
 * creation and small state updates. The class keeps no state of its own: every branch works on the
 * objects it was handed.
 */
package app.runner

import android.app.Application
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.params.OutputConfiguration
import android.hardware.camera2.params.SessionConfiguration
import android.media.AudioRecord
import android.media.ImageReader
import android.opengl.EGL14
import android.os.SystemClock
import android.util.Log
import android.util.Pair
import android.view.Surface

import androidx.camera.core.ImageProcessor
import androidx.camera.core.processing.DefaultSurfaceProcessor
import androidx.camera.core.processing.InternalImageProcessor
import androidx.camera.core.processing.SurfaceEdge
import androidx.camera.core.processing.SurfaceProcessorNode
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.camera.video.internal.audio.AudioSource
import androidx.camera.video.internal.audio.AudioStream
import androidx.camera.video.internal.audio.BufferedAudioStream
import androidx.media3.common.VideoFrameProcessingException
import androidx.media3.exoplayer.video.VideoSink
import androidx.media3.transformer.ExportException

import com.jiangdg.ausbc.MultiCameraClient
import com.jiangdg.ausbc.callback.ICameraStateCallBack
import com.jiangdg.ausbc.callback.ICaptureCallBack
import com.jiangdg.ausbc.camera.Camera1Strategy
import com.jiangdg.ausbc.camera.CameraUVC
import com.jiangdg.ausbc.encode.AACEncodeProcessor

import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicBoolean

import app.ui.FontProviderLoader
import app.ui.FontResultCallback
import app.export.ExportCallback
import app.plan.EntitlementSnapshot
import app.plan.ExportTask
import app.plan.PlanOrder
import app.media.MediaMeta
import app.collections.BitmapDelivery
import app.collections.ImageLoader
import app.tasks.CompletionTask
import app.futures.ResultCompleter
import app.audio.AudioProcessorChain
import app.camera.CameraController
import app.payments.SecureIntentStore
import app.playback.CaptureListener
import app.playback.MediaCallback
import app.playback.MediaItem
import app.holders.ControllerHolder
import app.capture3.BackgroundTask
import app.capture3.CaptureActionRunnable
import app.capture.FileLogger
import app.capture3.HighlightShadowRecorder
import app.capture3.RecordingSession
import app.recording.Telemetry
import app.capture.CaptureEvent
import app.pairs.BitmapPair
import app.lut.ColorPreviewRenderer
import app.lut.FrameAvailableListener
import app.functions.Callback
import app.functions.Consumer2
import app.session.ReleaseSessionTask
import app.accessibility.AccessibilityAction
import app.video.Session
import app.video.SessionListener
import app.support.Checks
import app.lists.ListFactory
import app.director.AuxCamera
import app.director.CaptureSessionCallback
import app.ui2.DispatchLambda2
import app.ui2.PrefsState

/**
 * target, firstArg and secondArg have no fixed meaning; each branch reads them as specific types.
 * A value that does not match its kind fails with ClassCastException inside run, not at
 * construction. For example, kind 16 needs a HighlightShadowRecorder and two Strings.
 */
class ConscryptSocketAdapter(
    val target: Any?,
    val firstArg: Any?,
    val secondArg: Any?,
    val taskKind: Int,
) : Runnable {
    /**
     * Holds no state between calls, so running the same instance twice repeats the branch with the
     * same three values.
     */
    override fun run() {
        // Each branch ends on its own, with no fall-through. The only early returns are in kinds
        // 20 and 22.
        when (taskKind) {
            0 -> {
                // Kind 0 loads a font through a provider and delivers the result on
                // handlerExecutor.
                val font = target as ContractSpec
                val loadCallback = firstArg as FontResultCallback
                val handlerExecutor = secondArg as ThreadPoolExecutor
                try {
                    // A null provider is turned into an exception so it takes the same failure
                    // path as any other error in this block.
                    val provider = FontProviderLoader.create(font.context)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val sink = provider.loader as ExecutorSink
                    // The executor is set under the sink's own lock object, and before load is
                    // called. Any code the sink runs under that same monitor will therefore see
                    // handlerExecutor once loading begins.
                    synchronized(sink.lock) {
                        sink.executor = handlerExecutor
                    }
                    (provider.loader as AudioSink).load(TaskResult(loadCallback, handlerExecutor))
                } catch (e: Throwable) {
                    // On any failure, the callback receives the error and then the executor is
                    // shut down. An executor that will receive no further work is not left
                    // running.
                    loadCallback.onFailed(e)
                    handlerExecutor.shutdown()
                }
            }

            1 -> {
                // The listener is reached through the ExportCallback's target, not the callback
                // itself.
                val listener = (target as ExportCallback).target as EntitlementSnapshot
                listener.deliver(firstArg as Bitmap, secondArg as MediaMeta)
            }

            2 -> {
                // Kind 2 records a finished export with an error on its order, then notifies
                // listeners.
                val plan = target as ExportTask
                val result = (firstArg as BitmapDelivery).build()
                val request = plan.request
                val primaryName = request.primaryName as String?
                val secondaryName = request.secondaryName as String?
                val order = plan.holder.target as PlanOrder
                // Outputs are updated before the names and error are set. The report is complete
                // before the completion task below is queued.
                order.report.outputs.update(result)
                val report = order.report
                // Names are copied only when present. A null name keeps whatever file name the
                // report already held.
                if (primaryName != null) {
                    report.callbackFileName = primaryName
                }
                if (secondaryName != null) {
                    report.finalFileName = secondaryName
                }
                val recoveredError = secondArg as ExportException
                report.exception = recoveredError
                // The order's pending value is cleared before listeners run, so a listener never
                // sees it still set.
                order.pending = null
                // CompletionTask kind 4 carries the order and the same exception just stored on
                // the report.
                val completion = CompletionTask(4, order, recoveredError)
                val listeners = order.listeners
                // The task is queued with index -1 and then flushed at once, so listeners run from
                // this call.
                listeners.enqueue(-1, completion)
                listeners.flush()
            }

            // Kinds 3 to 12 only cast their values and forward them to static helpers. The
            // argument order follows each helper, not this class.
            3 -> DefaultSurfaceProcessor.m(
                target as DefaultSurfaceProcessor,
                firstArg as Runnable,
                secondArg as Runnable,
            )

            4 -> InternalImageProcessor.b(
                target as InternalImageProcessor,
                firstArg as ImageProcessor.Request,
                secondArg as ResultCompleter,
            )

            5 -> {
                @Suppress("UNCHECKED_CAST")
                val entry = secondArg as Map.Entry<Nothing, Nothing>
                SurfaceProcessorNode.a(target as SurfaceProcessorNode, firstArg as SurfaceEdge, entry)
            }

            6 -> DualSurfaceProcessor.a(
                target as DualSurfaceProcessor,
                firstArg as Runnable,
                secondArg as Runnable,
            )

            7 -> AudioSource.b(
                target as AudioSource,
                firstArg as Executor,
                secondArg as AudioSource.AudioSourceCallback,
            )

            // This helper takes the callback before the executor, the reverse of kind 7.
            8 -> BufferedAudioStream.e(
                target as BufferedAudioStream,
                firstArg as AudioStream.AudioStreamCallback,
                secondArg as Executor,
            )

            9 -> {
                val state = firstArg as ICameraStateCallBack.State
                MultiCameraClient.ICamera.b(target as MultiCameraClient.ICamera, state, secondArg as String)
            }

            10 -> Camera1Strategy.d(
                target as Camera1Strategy,
                firstArg as String,
                secondArg as ByteArray,
            )

            11 -> {
                val callback = secondArg as ICaptureCallBack
                CameraUVC.e(target as CameraUVC, firstArg as String, callback)
            }

            12 -> {
                val processor = firstArg as AACEncodeProcessor
                val callback = secondArg as ICaptureCallBack
                // Here the String is the target, and the processor comes second.
                AACEncodeProcessor.i(target as String, processor, callback)
            }

            13 -> {
                // Kind 13 replaces the holder's items with a freshly built list and refreshes its
                // selection.
                val controller = target as AudioProcessorChain
                val stickerBitmaps = (firstArg as BitmapDelivery).build()
                val rec = controller.cameraController
                val settings = rec.sessionParams
                val holder = rec.store
                // Items are always replaced, even by an empty list.
                holder.items = ImageLoader.from(stickerBitmaps)
                // On an empty list, first and selected keep their previous values. For example,
                // with zero bitmaps, only items changes before the fallback check.
                if (stickerBitmaps.isNotEmpty()) {
                    holder.first = stickerBitmaps[0] as MediaItem
                    val globalActive = secondArg as MediaItem
                    holder.selected = globalActive
                }
                // The fallback is resolved only while it is null. Once set, later runs keep it
                // even when items or first change.
                if (holder.fallback == null) {
                    holder.fallback =
                        SecureIntentStore.resolve(
                            settings,
                            holder.items,
                            holder.first,
                            holder.assetRef,
                        )
                }
                // The holder update runs last, so it sees the new items, selection and fallback.
                val filterMode = settings.currentState()
                holder.update(filterMode)
            }

            14 -> {
                // The selection is applied to the controller found inside the holder wrapped by
                // the target.
                val track =
                    ((target as androidx.recyclerview.widget.s_2).n as ControllerHolder).controller as CameraController
                val savedId = firstArg as Pair<*, *>
                // The Pair must hold an Int index first and a MediaItem second.
                track.selectItem(savedId.first as Int, savedId.second as MediaItem, secondArg as MediaCallback)
            }

            15 -> { // audio stop with watchdog
                // Kind 15 stops audio capture. It first waits for any earlier stop worker.
                val previousWorker = target as Thread?
                if (previousWorker != null && previousWorker.isAlive) {
                    Log.w(
                        "AudioPassthrough",
                        "Audio stop worker waiting for previous cleanup",
                    )
                    try {
                        // Waits at most 4000 ms. If the worker is still alive afterwards, it is
                        // only logged and this stop goes ahead without it.
                        previousWorker.join(4000L)
                    } catch (e: InterruptedException) {
                        // Restores the interrupt flag that join cleared, so callers further up can
                        // still see the interruption.
                        Thread.currentThread().interrupt()
                    }
                    if (previousWorker.isAlive) {
                        Log.e(
                            "AudioPassthrough",
                            "Previous audio cleanup still blocked; isolating it and cleaning the detached generation",
                        )
                        FileLogger.error(
                            "AudioPassthrough",
                            "Previous audio cleanup exceeded 4000ms; cleanup generations detached",
                        )
                    }
                }
                // This start time is shared by the slow-stop check, the watchdog and the final
                // total.
                val stopBeginMs = SystemClock.elapsedRealtime()
                val captureThread = firstArg as Thread?
                val workerAlive = captureThread?.isAlive == true
                val record = secondArg as AudioRecord?
                Log.i(
                    "AudioPassthrough",
                    "Audio stop begin | captureAlive=$workerAlive record=${record != null}",
                )
                val stopCaller = Thread.currentThread()
                // One flag object is given to the release action. The watchdog gets that same
                // action, so both paths share one flag.
                val cleanupRef = AtomicBoolean(false)
                val releaseRecord =
                    CaptureActionRunnable(cleanupRef, record, 1)
                // The capture thread is interrupted before stop, so a loop that checks for
                // interruption can end while the record is being stopped.
                captureThread?.interrupt()
                val watchdogRunnable =
                    BackgroundTask(
                        0,
                        stopBeginMs,
                        stopCaller,
                        captureThread,
                        releaseRecord,
                    )
                val watchdog =
                    Thread(watchdogRunnable, "audio-passthrough-stop-watchdog")
                // Marked as a daemon so the watchdog cannot keep the process alive by itself.
                watchdog.isDaemon = true
                watchdog.start()
                var timedOut = false
                try {
                    // A failing stop is only logged. The join and release below still run.
                    record?.stop()
                } catch (e: Exception) {
                    Log.w(
                        "AudioPassthrough",
                        "AudioRecord.stop failed: ${e::class.java.simpleName}: ${e.message}",
                    )
                }
                val t1 = SystemClock.elapsedRealtime()
                val stopMs = t1 - stopBeginMs
                // A stop of 500 ms or more is logged as slow. For example, a start at 1000 and an
                // end at 1620 gives 620 ms, which is warned twice, to Log and to FileLogger.
                if (stopMs >= 500L) {
                    Log.w(
                        "AudioPassthrough",
                        "AudioRecord.stop slow: ${stopMs}ms (possible Binder/HAL wait)",
                    )
                    FileLogger.warn(
                        "AudioPassthrough",
                        "AudioRecord.stop slow: ${stopMs}ms (possible Binder/HAL wait)",
                    )
                }
                if (captureThread != null) {
                    try {
                        // Waits up to 2000 ms for the capture thread to finish its last read.
                        captureThread.join(2000L)
                    } catch (e: InterruptedException) {
                        Thread.currentThread().interrupt()
                    }
                }
                // A null capture thread counts as joined, so timedOut stays false.
                if (captureThread?.let { t -> t.isAlive } == true) {
                    timedOut = true
                }
                val joined = !timedOut
                if (timedOut) {
                    Log.e(
                        "AudioPassthrough",
                        "Audio capture join timed out after 2000ms; releasing record to unblock read",
                    )
                    FileLogger.error(
                        "AudioPassthrough",
                        "Audio capture join timeout; stop=${stopMs}ms threadState=${captureThread?.state}",
                    )
                }
                // Release runs whether or not the join timed out. After a timeout, releasing the
                // record is what the log says should unblock the stuck read.
                releaseRecord.invoke()
                // The total includes stop, join and release. For example, a start at 1000 and
                // release done at 1800 gives total=800 while stop=620.
                val total = SystemClock.elapsedRealtime() - stopBeginMs
                Log.i(
                    "AudioPassthrough",
                    "Audio stop end | stop=${stopMs}ms total=${total}ms joined=$joined",
                )
            }

            16 -> { // rename segment
                // Kind 16 moves a cached segment from its temporary name to its final name.
                val recorder = target as HighlightShadowRecorder
                val tempName = firstArg as String
                val session =
                    recorder.segmentCache.remove(tempName) as RecordingSession?
                if (session != null) {
                    val finalName = secondArg as String
                    session.fileName = finalName
                    val sessionRoot = session.directory
                    // Metadata is written and the counter raised only when the session directory
                    // still exists.
                    if (sessionRoot.isDirectory) {
                        recorder.writeMeta(
                            sessionRoot,
                            session.startedAt,
                            session,
                        )
                        // atomically increment the shared counter
                        val counter = HighlightShadowRecorder.ZERO_TIMESTAMP
                        // Retries compareAndSet until no other thread has changed the value
                        // between the read and the write, so concurrent increments are not lost.
                        while (true) {
                            val current = counter.value
                            if (counter.compareAndSet(current, (current as Number).toLong() + 1L)) {
                                break
                            }
                        }
                    }
                    // The active session is finished only when the renamed segment is the current
                    // one and a start time is set.
                    if (recorder.currentSegment ===
                        session && recorder.sessionStartNanos != null
                    ) {
                        recorder.finishSession()
                    }
                } else if (recorder.sessionStartNanos != null) {
                    recorder.finishSession()
                }
            }

            17 -> { // update_checked telemetry
                // Kind 17 builds and uploads an update_checked event. Every failure is only
                // logged.
                val telemetryContext = target as Application
                val updateCheckResult = firstArg as String
                val targetVersion = secondArg as String
                try {
                    val payload =
                        Telemetry.buildEvent(telemetryContext, "update_checked")
                    payload.put("event_type", "update_checked")
                    payload.put("updateCheckResult", updateCheckResult)
                    payload.put(
                        "from_version",
                        Telemetry.getAppVersion(telemetryContext),
                    )
                    // An empty target version leaves target_version out of the payload instead of
                    // sending an empty value.
                    if (targetVersion.isNotEmpty()) {
                        payload.put("target_version", targetVersion)
                    }
                    payload.put("update_channel", "direct")
                    val locale =
                        telemetryContext.resources
                            .configuration.locales[0]
                    // A null first locale is sent as "unknown".
                    val localeTag = locale?.toLanguageTag() ?: "unknown"
                    payload.put("locale", localeTag)
                    Telemetry.upload(payload)
                } catch (e: Exception) {
                    // Errors are swallowed here, so telemetry failures never reach the caller.
                    android.support.v4.media.session.a_2.B(
                        "update_checked error (silent): ",
                        e.message,
                        "Telemetry",
                    )
                }
            }

            18 -> {
                // Kind 18 forwards the event's id and payload to the listener along with the
                // callback.
                val event = target as CaptureEvent
                val id = event.id
                val listener = firstArg as CaptureListener
                val callback = secondArg as MediaCallback
                listener.onEvent(id, event.payload, callback)
            }

            19 -> {
                // Kind 19 wraps both bitmaps, either of which may be null, into one pair for the
                // lambda.
                val original = firstArg as Bitmap?
                val processed = secondArg as Bitmap?
                val pair = BitmapPair(original, processed)
                (target as DispatchLambda2).invoke(pair)
            }

            20 -> {
                // Kind 20 replaces the camera input texture and surface on the render thread.
                val renderer = target as ColorPreviewRenderer
                val callback = firstArg as Callback
                val consumer = secondArg as Consumer2
                // A paused renderer or a texture id of 0 skips renewal. Action 9 is posted to the
                // view thread, and nothing GL-related is touched.
                if (renderer.paused || renderer.cameraTextureId == 0) {
                    renderer.textureView.post(AccessibilityAction(callback, 9))
                    return
                }
                try {
                    // check throws IllegalStateException when the context cannot be made current,
                    // which sends control to the catch with action 10.
                    check(
                        EGL14.eglMakeCurrent(
                            renderer.eglDisplay,
                            renderer.eglSurface,
                            renderer.eglSurface,
                            renderer.eglContext,
                        ),
                    )
                    // The old surface is released before the texture it was built from, and both
                    // are released before being replaced.
                    renderer.previewSurface?.release()
                    renderer.cameraTexture?.release()
                    // Cleared so a frame from the old texture is not treated as available for the
                    // new one.
                    renderer.hasFrame = false
                    renderer.cameraTexture =
                        SurfaceTexture(
                            renderer.cameraTextureId,
                        ).apply {
                            setDefaultBufferSize(
                                renderer.targetWidth,
                                renderer.targetHeight,
                            )
                            // New-frame events are delivered on the render handler, not the thread
                            // that created the texture.
                            setOnFrameAvailableListener(
                                FrameAvailableListener(
                                    renderer,
                                    0,
                                ),
                                renderer.renderHandler,
                            )
                        }
                    val surface = Surface(renderer.cameraTexture)
                    renderer.previewSurface = surface
                    // The new surface, consumer and callback are handed to the view thread
                    // together, after the texture is fully set up.
                    renderer.textureView.post(
                        ReleaseSessionTask(
                            renderer,
                            consumer,
                            surface,
                            callback,
                            9,
                        ),
                    )
                } catch (e: Exception) {
                    Log.e("ColorPreview", "GPU input renewal failed", e)
                    // Any failure during renewal is reported to the callback as action 10 instead
                    // of 9.
                    renderer.textureView.post(AccessibilityAction(callback, 10))
                }
            }

            21 -> {
                // Kind 21 turns a frame processing error into a VideoSink exception carrying the
                // session's metadata.
                val sessionInfo = (target as Session).info
                // Both checks run before the listener is called, so a missing info or meta fails
                // here without notifying anyone.
                Checks.checkNotNull(sessionInfo)
                val meta = sessionInfo.meta
                Checks.checkNotNull(meta)
                val error = secondArg as VideoFrameProcessingException
                val out =
                    VideoSink.VideoSinkException(
                        error,
                        meta,
                    )
                (firstArg as SessionListener).onError(out)
            }

            22 -> {
                val reader = secondArg as ImageReader
                // Kind 22 opens a capture session on a freshly opened device.
                val camera = target as AuxCamera
                val closed = camera.closed.get()
                val device = firstArg as CameraDevice
                // If the camera was closed or is no longer active, the device is closed straight
                // away and no session is made.
                if (closed || !(camera.isActive.invoke() as Boolean)) {
                    device.close()
                    return
                }
                try {
                    val outputConfig =
                        OutputConfiguration(reader.surface)
                    // The session has exactly one output: the ImageReader's surface.
                    val outputConfigs =
                        ListFactory.of(
                            outputConfig,
                        )
                    // The camera's shared session callback and a per-device CaptureSessionCallback
                    // are both passed into the configuration.
                    val sessionConfig =
                        SessionConfiguration(
                            SessionConfiguration.SESSION_REGULAR,
                            outputConfigs,
                            camera.sessionCallback,
                            CaptureSessionCallback(
                                camera,
                                device,
                                reader,
                            ),
                        )
                    device.createCaptureSession(sessionConfig)
                } catch (e: Exception) {
                    // A failure to create the session only shows an error message and does not
                    // close the device.
                    camera.showError(2131886780)
                }
            }

            23 -> {
                // Kind 23 publishes the list only while the flag is true.
                if ((target as AtomicBoolean).get()) {
                    val setState = firstArg as PrefsState
                    @Suppress("UNCHECKED_CAST")
                    val items = secondArg as List<Nothing>
                    setState.mode.value = items
                }
            }

            else -> {
                // Any other kind uses the opposite test to kind 23: the string reaches the
                // consumer only while the flag is false.
                if (!(target as AtomicBoolean).get()) {
                    (firstArg as Consumer2).invoke(
                        secondArg as String,
                    )
                }
            }
        }
    }
}
