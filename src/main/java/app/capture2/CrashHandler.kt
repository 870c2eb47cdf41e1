/*
 * Acts as an uncaught exception handler that absorbs a narrow set of USB camera worker failures
 * and passes everything else to the previous handler. isKnownWorkerFailure sorts failures by
 * thread name, exception type, message text and stack frames. A matching failure is logged,
 * reported, and handed to the callback held in CaptureUtils if its context is still reachable.
 */
package app.capture2

import android.util.Log
import app.android.CrashReporter
import app.capture3.CaptureUtils
import app.capture.FileLogger
import com.brariria.capturestudio.BraririaApp

class CrashHandler(
    app: BraririaApp,
    private val defaultHandler: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        if (isKnownWorkerFailure(thread, throwable)) {
            Log.e("BraririaApp", "★ AUSBC worker failure caught: ${throwable.message}")
            FileLogger.warn("BraririaApp", "AUSBC worker failure: ${throwable.message}")
            CrashReporter.recordException(throwable)
            CrashReporter.logMessage("AUSBC caught recoverable worker failure")
            // Hand the failure to the registered recovery callback while its target is still alive
            val dispatched = runCatching {
                // The context and callback are read together under CaptureUtils.lock so both come
                // from the same moment, and the callback then runs outside the lock.
                val pending = synchronized(CaptureUtils.lock) {
                    val ctx = CaptureUtils.contextRef?.get()
                    val cache = CaptureUtils.probeCache
                    if (ctx != null && cache != null) Pair(ctx, cache) else null
                }
                if (pending != null) {
                    pending.second.invoke(pending.first, throwable)
                    true
                } else {
                    false
                }
            }.getOrDefault(false)
            FileLogger.info("BraririaApp", "AUSBC worker recovery dispatched=$dispatched thread=${thread.name}")
            // The default handler is not called for these absorbed failures.
            return
        }
        // With no previous handler, the exception is dropped silently.
        defaultHandler?.uncaughtException(thread, throwable)
    }

    private fun isKnownWorkerFailure(thread: Thread, throwable: Throwable): Boolean {
        val threadName = thread.name
        val recoverableCameraOpenFailure =
            threadName.startsWith("camera-") &&
                throwable is IllegalArgumentException &&
                throwable.message?.contains("surfaceTexture must not be null", ignoreCase = true) == true &&
                throwable.stackTrace.any {
                    it.className == "com.jiangdg.ausbc.camera.CameraUVC" && it.methodName == "openCameraInternal"
                }
        // Matches a SecurityException whose message mentions missing USB permission or a
        // /dev/bus/usb/ path, or a NullPointerException thrown from USBMonitor.updateDeviceInfo.
        // Since && binds tighter than ||, each alternative is grouped separately.
        val usbMonitorWorker = (threadName.startsWith("USBMonitor") || threadName.startsWith("AUSBC")) &&
            (
                throwable is SecurityException &&
                    (
                        throwable.message?.contains("USB permission not granted", ignoreCase = true) == true ||
                            throwable.message?.contains("permission to access device", ignoreCase = true) == true ||
                            throwable.message?.contains("/dev/bus/usb/", ignoreCase = true) == true
                        )
                        ||
                    throwable is NullPointerException &&
                    throwable.stackTrace.any {
                        it.className == "com.jiangdg.usb.USBMonitor" && it.methodName == "updateDeviceInfo"
                    }
                )
        return recoverableCameraOpenFailure || usbMonitorWorker
    }

}
