/*
 * Calls finishRecording and, only when it returns true, stores isReplayEnabled as true and shows a
 * confirmation on the main thread. Exceptions are logged as warnings and sent to Crashlytics under
 * the same collection checks used by the other jobs.
 */
package app.capture


import com.google.firebase.FirebaseApp
import app.capture2.CaptureViewModel
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.android.CrashReporter
import app.android.RuntimeCheck
import app.diagnose.CrashReportingController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ReplayToggleJob(viewModel: CaptureViewModel) {
    try {
        if (viewModel.finishRecording()) {
            // 标记回放已开启
            viewModel.prefs.edit().putBoolean("isReplayEnabled", true).apply()
            withContext(Dispatchers.Main) {
                viewModel.showWarning("回放已开启")
            }
        }
    } catch (e: Exception) {
        Log.w("CaptureViewModel", "toggleReplayBuffer start error: ${e.message}")
        val context = CrashReporter.appContext
        if (context != null && RuntimeCheck.isAllowed(
                CrashReportingController.isCollectionActive(context),
                FirebaseApp.getApps(context).isNotEmpty(),
            )
        ) {
            runCatching {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }
}
