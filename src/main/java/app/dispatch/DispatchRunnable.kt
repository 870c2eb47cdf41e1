/*
 * Runs a single deferred action chosen by an integer code, which lets one Runnable type carry many
 * different callbacks. run casts target and argument to the types that each code expects and
 * forwards them to the matching method, so a mismatched pair fails with ClassCastException only
 * when the task executes. Code 1 runs a replay video encoding loop that pulls frames from the
 * replay buffer, converts them to NV12 and feeds the encoder until the buffer stops. Code 9
 * advances a numeric state held on its target's store.
 */
package app.dispatch

import app.capture.DeviceProfile
import app.capture.PermissionState
import app.capture3.Camera2UvcCapture
import app.capture3.ReplayBuffer
import app.capture.UsbMonitor
import app.capture.WatermarkHelper
import android.app.PendingIntent
import android.app.job.JobParameters
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.usb.UsbDevice
import android.media.MediaCodec
import android.net.Uri
import android.os.Build
import android.os.Process
import android.util.Log
import android.util.LongSparseArray
import app.common.DeviceScanResult
import app.engine.ReplayQuality
import app.lut.PresetCache
import androidx.media3.common.util.NetworkTypeObserver
import androidx.camera.core.SurfaceOutput
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.camera.video.internal.BufferProvider
import androidx.camera.video.internal.audio.AudioSource
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.internal.metadata.RolloutAssignment
import com.google.firebase.crashlytics.internal.metadata.UserMetadata
import com.brariria.capturestudio.capture.CaptureDeviceInfo
import com.jiangdg.ausbc.callback.IPlayCallBack
import com.jiangdg.ausbc.camera.Camera1Strategy
import com.jiangdg.ausbc.camera.Camera2Strategy
import com.jiangdg.ausbc.encode.AACEncodeProcessor
import com.jiangdg.ausbc.render.RenderManager
import com.jiangdg.bluetooth.BluetoothManager
import com.jiangdg.net.ConnectivityHelper
import com.jiangdg.usb.USBMonitor
import java.io.IOException
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import m4.I2_2

/**
 * Runs one of several small tasks, chosen by [taskId], on [target] with [argument].
 */
class DispatchRunnable(
    val taskId: Int,
    val target: Any?,
    val argument: Any?
) : Runnable {

    override fun run() {
        // A taskId outside 0 to 28 is not rejected: it falls to the else branch and is treated as
        // a USBMonitor call with a UsbDevice argument.
        when (taskId) {
            0 -> C0.J_2.a(target as C0.N_2, argument as LongSparseArray<*>)
            // Handled by runReplayEncoder, which blocks the executing thread until the replay
            // buffer stops running or its encoder is cleared.
            1 -> runReplayEncoder()
            // The replay audio encoder loop; its body lives in ReplayBuffer.runAudioEncoder.
            2 -> (target as ReplayBuffer).runAudioEncoder(argument as MediaCodec)
            // The USB scan's result and the stale-device check; their bodies live in UsbMonitor.
            3 -> (target as UsbMonitor).dispatchScanResult(argument as DeviceScanResult)
            4 -> (target as UsbMonitor).checkDeviceStillConnected(argument as UsbDevice)
            5 -> (target as Camera2UvcCapture).openCamera(argument as String)
            // Passing false to JobService.jobFinished reports the job as done and asks for no
            // reschedule.
            6 -> (target as JobInfoSchedulerService).jobFinished(argument as JobParameters, false)
            7 -> {
                // The network type is read when this task runs, so the listener gets the value
                // current at execution time, not at creation time.
                val networkType = (target as NetworkTypeObserver).networkType
                (argument as NetworkTypeObserver.Listener).onNetworkTypeChanged(networkType)
            }
            8 -> {
                val eventSource = target as E0.b_2
                val event = A1.b_2(eventSource, argument as Z2.U_2)
                (eventSource.b as Z1.o_2).e(-1, event)
            }
            9 -> runStateMachine()
            // countDown follows run, so a thread awaiting the latch resumes only after target
            // returns. An exception from run propagates before countDown is reached.
            10 -> { (target as Runnable).run(); (argument as CountDownLatch).countDown() }
            11 -> (target as DualSurfaceProcessor).onInputSurface(argument as SurfaceRequest)
            12 -> (target as DualSurfaceProcessor).onOutputSurface(argument as SurfaceOutput)
            13 -> (target as AudioSource).setBufferProvider(argument as BufferProvider<*>)
            14 -> (target as AudioSource.AudioSourceCallback).onError(argument as Throwable)
            15 -> AudioSource.f(target as AudioSource, argument as a1.i_2)
            16 -> AudioSource.i(target as AudioSource, argument as AudioSource.AudioSourceCallback)
            17 -> @Suppress("UNCHECKED_CAST") (target as UserMetadata).updateRolloutsState(argument as List<RolloutAssignment>)
            18 -> Camera1Strategy.b(target as Camera1Strategy, argument as String)
            19 -> Camera2Strategy.g(target as Camera2Strategy, argument as ByteArray)
            20 -> Camera2Strategy.a(target as Camera2Strategy, argument as String)
            21 -> Camera2Strategy.b(target as Camera2Strategy, argument as Exception)
            22 -> (target as AACEncodeProcessor).playAudioStart(argument as IPlayCallBack)
            // localizedMessage can be null; toString then supplies the exception's class name so
            // the callback still receives text.
            23 -> (argument as Exception).let { (target as IPlayCallBack).onError(it.localizedMessage ?: it.toString()) }
            24 -> RenderManager.b(target as RenderManager, argument as IOException)
            25 -> RenderManager.a(target as RenderManager, argument as String)
            26 -> BluetoothManager.e(target as BluetoothManager, argument as BluetoothDevice)
            27 -> BluetoothManager.c(target as BluetoothManager, argument as ArrayList<*>)
            28 -> ConnectivityHelper.a(target as ConnectivityHelper, argument as Throwable)
            else -> USBMonitor.a(target as USBMonitor, argument as UsbDevice)
        }
    }

    /**
     * Returns at once without encoding if the video encoder, the muxer or the PresetCache entry
     * keyed by the current segment file's absolute path is missing. The loop stops when running is
     * cleared or videoEncoder becomes null.
     */
    private fun runReplayEncoder() {
        val replayBuffer = target as ReplayBuffer
        val frame = argument as ReplayQuality
        // Each pass sleeps 33 ms, so the loop makes at most about 30 passes a second; background
        // priority keeps it below foreground threads.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
        val encoder = replayBuffer.videoEncoder ?: return
        val muxerRef = replayBuffer.muxer ?: return
        val timeline = replayBuffer.currentSegmentFile?.let { PresetCache.entries[it.absolutePath] } ?: return
        val bufferInfo = MediaCodec.BufferInfo()

        // Waits up to 2000 ms, checking every 50 ms (about 40 checks), for the audio format. The
        // wait ends early if the buffer stops running or its encoder is cleared.
        if (replayBuffer.hasAudio) {
            val deadline = System.currentTimeMillis() + 2000
            while (!replayBuffer.audioReady && System.currentTimeMillis() < deadline &&
                replayBuffer.running.get() && replayBuffer.videoEncoder != null
            ) {
                Thread.sleep(50)
            }
            if (!replayBuffer.audioReady) {
                Log.w("ReplayBuffer", "Audio format not ready in 2s, starting muxer without audio")
                // hasAudio is cleared on the shared ReplayBuffer, so the change outlives this
                // call, matching the log's note that the muxer starts without audio.
                replayBuffer.hasAudio = false
            }
        }

        // lastBitmap is a private copy of the most recent good frame. It is reused when
        // frameProvider returns null, so encoding continues through gaps, and it is freed when
        // replaced and in finally.
        var lastBitmap: Bitmap? = null
        var nullFrameCount = 0
        var goodFrameCount = 0

        try {
            while (replayBuffer.running.get() && replayBuffer.videoEncoder != null) {
                try {
                    val openGLJpeg = replayBuffer.frameProvider?.invoke()
                    if (openGLJpeg != null) {
                        // The watermark is drawn before the copy is taken, so both the encoded
                        // frame and the retained copy carry it. Drawing is skipped once running is
                        // cleared.
                        if (replayBuffer.running.get()) WatermarkHelper.drawWatermark(openGLJpeg)
                        lastBitmap?.recycle()
                        // Bitmap.getConfig can return null, so ARGB_8888 is the fallback config
                        // for the immutable copy.
                        lastBitmap = openGLJpeg.copy(openGLJpeg.config ?: Bitmap.Config.ARGB_8888, false)
                        goodFrameCount++
                    } else {
                        nullFrameCount++
                    }

                    val frameBitmap = openGLJpeg ?: lastBitmap
                    if (frameBitmap == null) {
                        // The check logs the 1st, 101st, 201st and later null frames while no
                        // frame has yet been kept, which limits log volume.
                        if (nullFrameCount % 100 == 1) {
                            Log.w("ReplayBuffer", "frameProvider null, no lastBitmap: nullCount=$nullFrameCount, validCount=$goodFrameCount")
                        }
                        Thread.sleep(33)
                        continue
                    }

                    // The timeout is 1000 microseconds. If no input buffer is free, this frame is
                    // dropped, but recycling and draining below still run.
                    val inputIndex = encoder.dequeueInputBuffer(1000)
                    if (inputIndex >= 0) {
                        val inputBuffer = encoder.getInputBuffer(inputIndex)
                        if (inputBuffer != null) {
                            inputBuffer.clear()
                            val yuvData = ReplayBuffer.bitmapToNv12(frameBitmap, frame.width, frame.height)
                            inputBuffer.put(yuvData)
                            // nanoTime divided by 1000 gives microseconds, the unit MediaCodec
                            // expects for presentation times. The queued size is the byte count
                            // that bitmapToNv12 returned for the quality's width and height.
                            encoder.queueInputBuffer(inputIndex, 0, yuvData.size, System.nanoTime() / 1000, 0)
                        }
                    }

                    // The last frame is kept for reuse; only a fresh frame is freed here.
                    if (frameBitmap !== lastBitmap) {
                        frameBitmap.recycle()
                    }

                    // Output is drained on every pass, including passes where no input buffer was
                    // available.
                    replayBuffer.drainEncoder(encoder, muxerRef, bufferInfo, timeline)
                } catch (e: IllegalStateException) {
                    // MediaCodec throws IllegalStateException when it is used outside its
                    // executing state. A null videoEncoder means shutdown, so the loop exits;
                    // otherwise the frame is skipped and the loop continues.
                    if (replayBuffer.videoEncoder == null) break
                    Log.w("ReplayBuffer", "编码帧异常(已跳过): ${e.message}")
                }

                // Until the first segment exists, progress is elapsed seconds divided by
                // rotationSeconds, clamped to 0..1; afterwards it stays at 1. Example: 15 s into a
                // 60 s rotation gives 0.25.
                val elapsedTime = (System.currentTimeMillis() - replayBuffer.segmentStartTime) / 1000f
                val noSegments = synchronized(replayBuffer.segments) {
                    replayBuffer.segments.isEmpty()
                }
                val queuedProgress = if (noSegments) {
                    (elapsedTime / replayBuffer.rotationSeconds.value.toFloat()).coerceIn(0f, 1f)
                } else {
                    1.0f
                }
                replayBuffer.bufferProgress.value = queuedProgress
                Thread.sleep(33)
            }
            Log.i(
                "ReplayBuffer",
                "segment 编码结束 | frames=$goodFrameCount, nullFrames=$nullFrameCount, elapsed=${(System.currentTimeMillis() - replayBuffer.segmentStartTime) / 1000}s"
            )
        } catch (e: Exception) {
            // Any other exception ends the loop. Each Crashlytics call is wrapped in runCatching,
            // because FirebaseCrashlytics.getInstance throws if Firebase is not initialized, and
            // that error must not escape this thread.
            Log.e("ReplayBuffer", "编码线程异常: ${e.message}")
            runCatching { FirebaseCrashlytics.getInstance().log("ReplayBuffer encoder thread error: ${e.message}") }
            runCatching { FirebaseCrashlytics.getInstance().recordException(e) }
        } finally {
            // Runs on every exit path, including the break, so the retained copy is always freed.
            lastBitmap?.recycle()
        }
    }

    /**
     * Passes the task's i() result to f on the K_2 stored in mediaStore.m.w, clears n, then
     * branches on the state code r. States 1, 2, 3 and 5 move r to 2, 3, 4 and 6. State 6 resets r
     * to 0. Only state 6 and the default path reach Z2.V_2.a.
     */
    private fun runStateMachine() {
        val runnable = target as Z2.Z_2
        val task = argument as b5.K_2
        val event = task.i()
        val mediaStore = runnable.e.w as Z2.V_2
        val oldContextState = mediaStore.m.w as b5.K_2
        oldContextState.f(event)
        mediaStore.n = null
        val contextState = mediaStore.r
        // Every state except 0, 4, 6 and the default ends in a NullPointerException.
        if (contextState == 1) {
            // r is written first, so the new state stays recorded on mediaStore even though this
            // branch ends by throwing.
            mediaStore.r = 2
            val stateInfo = mediaStore.p
            I2_2.b(stateInfo, true, false)
            val controllerState = mediaStore.o
            Z1.a_2.n(controllerState.n == 1)
            controllerState.n = 2
            throw NullPointerException()
        } else if (contextState == 2) {
            // o is cleared before r moves to 3.
            mediaStore.o = null
            mediaStore.r = 3
            val stateInfo = mediaStore.p
            val cloudPath = mediaStore.q
            val parserOutput = I2_2.b(stateInfo, false, true)
            val controller = parserOutput.b()
            val trackListBuilder = parserOutput.a
            val trackList = ArrayList(trackListBuilder)
            val containerBuilder = W1.A_2()
            u5.d_2()
            val emptyTracks: List<Nothing> = Collections.emptyList()
            val muxerConfig = b5.k0_2.B
            val mp4ConfigInfo = W1.D_2()
            val tagsData = W1.G_2.a
            val uri = Uri.parse(cloudPath)
            val managedArchiveList = if (uri != null) {
                W1.F_2(uri, null, null, emptyTracks, muxerConfig, -9223372036854775807L)
            } else {
                null
            }
            val containerInfoData = W1.C_2(containerBuilder)
            val mp4ConfigInfoData = W1.E_2(mp4ConfigInfo)
            val tagsInfoData = W1.L_2.y
            val fileFormatData = W1.I_2("", containerInfoData, managedArchiveList, mp4ConfigInfoData, tagsInfoData, tagsData)
            val videoParams = Z2.t.c
            val trackList2 = b5.M_2.v(Z2.r_2(fileFormatData, false, false, -9223372036854775807L, -2147483647, videoParams))
            trackList.add(Z2.s_2(trackList2))
            controller.c(trackList)
            controller.d = true
            controller.a()
            throw NullPointerException()
        } else if (contextState == 3) {
            // This branch only advances r from 3 to 4 before throwing.
            mediaStore.r = 4
            throw NullPointerException()
        } else if (contextState == 5) {
            mediaStore.r = 6
            val stateInfo = mediaStore.p
            Z1.a_2.k(stateInfo)
            val firstItem = (stateInfo.a[0] as Z2.s_2).a[0] as Z2.r_2
            Z1.a_2.k(null)
            val controllerState = mediaStore.o
            val trackStates = controllerState.d
            Z1.a_2.g(Z1.z_2.j(trackStates, 2))
            val trackFormat = (trackStates.get(2) as Z2.K_2).a
            throw NullPointerException()
        } else if (contextState == 6) {
            // State 6 is the only branch that returns r to 0 before the final call.
            mediaStore.r = 0
            Z2.V_2.a(mediaStore)
        } else {
            // Any other value, including 0 and 4, leaves r unchanged.
            Z2.V_2.a(mediaStore)
        }
    }
}
