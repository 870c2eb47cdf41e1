/*
 * Handles completion of the unsent-report check started in
 * CrashReportingController.syncUnsentReports. It turns Crashlytics collection back on only while
 * that check is still the newest and reporting is still enabled. Work runs under the controller's
 * lock, and runCatching drops any exception.
 */
package app.diagnose

import android.content.Context
import app.android.CrashReporter
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics

/** [CrashReportingController.syncUnsentReports] 中 unsent 報告檢查完成後的回呼。 */
class FrameCallback(
    /** 用於同步的 [CrashReportingController] 實例。 */
    private val outer: CrashReportingController,
    private val generation: Int,
    private val context: Context,
    private val crashlytics: FirebaseCrashlytics,
) : OnCompleteListener<Boolean> {
    override fun onComplete(task: Task<Boolean>) {
        runCatching {
            synchronized(outer) {
                // A stale generation or a disabled preference leaves everything as it is.
                if (generation == CrashReportingController.checkGeneration &&
                    CrashReportingController.isReportingEnabled(context)
                ) {
                    // A failed task, or a true result meaning unsent reports exist, deletes them
                    // and keeps collection off.
                    if (task.isSuccessful && task.result != true) {
                        crashlytics.setCrashlyticsCollectionEnabled(true)
                        CrashReportingController.collectionEnabled = true
                        CrashReporter.setSessionKeys()
                    } else {
                        crashlytics.deleteUnsentReports()
                    }
                }
            }
        }
    }
}
