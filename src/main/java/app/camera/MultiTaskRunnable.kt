/*
 * Maps each taskId to a single static call, so one Runnable type can carry any of them; no state
 * besides taskId is kept.
 */
package app.camera

import android.content.Context
import androidx.camera.core.processing.DefaultSurfaceProcessor
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import app.capture.FileLogger
import app.diagnose.DiagnosticsLogger
import app.diagnose.Event
import app.entitlement2.EntitlementStore
import app.entitlement2.Environment2
import app.lut.PreviewController
import app.lut.TextureLutPreview
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker
import org.json.JSONArray

/**
 * Runs one of several small tasks selected by [taskId].
 */
class MultiTaskRunnable(val taskId: Int) : Runnable {
    override fun run() {
        when (taskId) {
            0 -> {
                // Only reads the static field; nothing is called or stored.
                AlarmManagerSchedulerBroadcastReceiver.a
            }
            1 -> DefaultSurfaceProcessor.j()
            2 -> DualSurfaceProcessor.b()
            3 -> CrashlyticsWorker.c()
            // Three ids share this one action.
            4, 5, 6 -> PreviewController.showLoadError()
            7 -> try {
                TextureLutPreview.currentController?.close()
            } catch (_: RuntimeException) {
            } finally {
                // Being in finally, currentController is cleared even when close throws, and that
                // RuntimeException is swallowed.
                TextureLutPreview.currentController = null
            }
            // The diagnostics flush; its body lives in DiagnosticsLogger.flush.
            else -> DiagnosticsLogger.flush()
        }
    }
}
