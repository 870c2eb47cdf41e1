/*
 * Catches every Exception from releaseCamera, including CancellationException, so a cancellation
 * raised there is logged instead of propagating. Other Throwables still escape.
 */
package app.capture


import app.diagnose.CrashReportingController
import com.google.firebase.FirebaseApp
import app.capture2.CaptureViewModel
import android.util.Log
import app.android.CrashReporter
import app.android.RuntimeCheck
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * 停止回放缓冲并释放相机；出错时记录日志，并在允许上报时交给 Crashlytics。
 */
suspend fun CaptureViewModel.stopReplayBuffer() {
    try {
        releaseCamera()
    } catch (e: Exception) {
        // Unlike the quality setter, this log call omits the throwable, so only the message
        // reaches the log.
        Log.e("CaptureViewModel", "toggleReplayBuffer stop error: ${e.message}")
        val context = CrashReporter.appContext
        if (context != null &&
            RuntimeCheck.isAllowed(CrashReportingController.isCollectionActive(context), FirebaseApp.getApps(context).isNotEmpty())
        ) {
            runCatching {
                // A failure inside Crashlytics is swallowed, so reporting cannot throw out of the
                // handler.
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }
}
