package app.capture.support

import androidx.camera.camera2.internal.q_2
import app.capture.FileLogger
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Uncaught-exception handler for AUSBC's USB worker threads (thread names
 * starting with `USBMonitor` or `AUSBC`).
 *
 * Two kinds of failure on those threads are treated as recoverable and swallowed:
 *
 *  - SecurityException whose message mentions "permission to access device"
 *    or "/dev/bus/usb/".
 *  - NullPointerException thrown from `com.jiangdg.usb.USBMonitor.updateDeviceInfo()`.
 *
 * They are logged and reported to Firebase Crashlytics instead of taking the
 * app down. All other uncaught exceptions go to the previous handler.
 */
class UsbExceptionHandler(
    val defaultHandler: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(t: Thread, e: Throwable) {
        // A null thread name counts as not a USB worker thread.
        val isAusbcThread = t.name?.startsWith("USBMonitor") == true
            || t.name?.startsWith("AUSBC") == true
        // Only swallowed when both the thread and the exception match. The worker thread still
        // ends; only the app stays up.
        if (isAusbcThread && e.isRecoverableUsbFailure()) {
            q_2.A("★ AUSBC USBMonitor worker failure caught: ", e.message, "BraririaApp")
            FileLogger.w("BraririaApp", "AUSBC USBMonitor worker failure: ${e.message}")
            // Any exception from Crashlytics is dropped, so reporting can never throw out of the
            // handler.
            try {
                FirebaseCrashlytics.getInstance().recordException(e)
                FirebaseCrashlytics.getInstance().log("AUSBC caught recoverable USBMonitor worker failure")
            } catch (_: Exception) {}
            // Return without killing app
            return
        }
        // Anything else goes to the previous handler
        defaultHandler?.uncaughtException(t, e)
    }

    /**
     * Only a SecurityException with a matching message, or an NPE with updateDeviceInfo in its
     * trace, counts as recoverable.
     */
    private fun Throwable.isRecoverableUsbFailure(): Boolean {
        if (this is SecurityException &&
            (message?.contains("permission to access device") == true ||
             message?.contains("/dev/bus/usb/") == true)) {
            return true
        }
        // Any frame counts, not just the top one, so an NPE thrown deeper inside updateDeviceInfo
        // also matches.
        if (this is NullPointerException &&
            stackTrace.any { it.className == "com.jiangdg.usb.USBMonitor" && it.methodName == "updateDeviceInfo" }) {
            return true
        }
        return false
    }
}
