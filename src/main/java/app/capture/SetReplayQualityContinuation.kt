/*
 * Sets the quality on the battery monitor, then applies the duration through analytics. The
 * quality is stored only if the duration is accepted.
 */
package app.capture


import app.diagnose.CrashReportingController
import com.google.firebase.FirebaseApp
import app.capture2.CaptureViewModel
import android.util.Log
import app.android.CrashReporter
import app.android.RuntimeCheck
import app.capture3.ReplayQuality
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * 应用回放画质；后端未接受时释放相机，否则把画质写入偏好设置。
 * 出错时记录日志，并在允许上报时交给 Crashlytics。
 */
internal suspend fun CaptureViewModel.setReplayQuality(quality: ReplayQuality, duration: Long) {
    try {
        batteryMonitor.setQuality(quality)
        val applied = analytics.applyReplayDuration(duration)
        // A rejected duration releases the camera and skips saving, but the earlier setQuality
        // call is not undone here.
        if (!applied) {
            releaseCamera()
            return
        }
        // Stored by ordinal, so reordering the ReplayQuality entries changes what saved values
        // mean.
        prefs.edit().putInt("replayQuality", quality.ordinal).apply()
    } catch (e: Exception) {
        Log.e("CaptureViewModel", "setReplayQuality error: ${e.message}", e)
        val context = CrashReporter.appContext
        // Reporting needs an app context, active collection, and at least one initialized Firebase
        // app.
        if (context != null &&
            RuntimeCheck.isAllowed(CrashReportingController.isCollectionActive(context), FirebaseApp.getApps(context).isNotEmpty())
        ) {
            runCatching {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }
}
