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
    /**
     * Each taskId picks one fixed action; any value above 7 runs the diagnostics flush.
     */
    override fun run() {
        when (taskId) {
            0 -> {
                AlarmManagerSchedulerBroadcastReceiver.a
            }
            1 -> DefaultSurfaceProcessor.j()
            2 -> DualSurfaceProcessor.b()
            3 -> CrashlyticsWorker.c()
            // Task ids 4, 5 and 6 all lead to the same load-error display.
            4, 5, 6 -> PreviewController.showLoadError()
            7 -> try {
                TextureLutPreview.currentController?.close()
            } catch (_: RuntimeException) {
            } finally {
                // Cleared in finally, so the controller reference is dropped even when close()
                // throws.
                TextureLutPreview.currentController = null
            }
            else -> {
                // Cleared before the store is read, so the flag is already down while this flush
                // runs.
                DiagnosticsLogger.flushScheduled.set(false)
                // The logger's lock is held only while the batch is built; the JSON building and
                // file logging below run outside it.
                val batch = synchronized(DiagnosticsLogger.mutex) {
                    DiagnosticsLogger.events.toList()
                }
                // With no event yet, nothing is logged at all, not even the in-flight list.
                val snapshot: Event? = batch.lastOrNull()
                if (snapshot != null) {
                    val latestJson = with(DiagnosticsLogger) { snapshot.toJson() }.toString()
                    FileLogger.info("DiagnosticEvidence", latestJson)
                    val inFlight = JSONArray().apply {
                        DiagnosticsLogger.inFlight().forEach { put(with(DiagnosticsLogger) { it.toJson() }) }
                    }
                    FileLogger.info("DiagnosticEvidence", "in_flight=$inFlight")
                    @Suppress("UNCHECKED_CAST")
                    val endpoints = DiagnosticsLogger.mapToJson(DiagnosticsLogger.defaultFields + (DiagnosticsLogger.preflight.snapshot("inputs") as Map<String, Any?>))
                    @Suppress("UNCHECKED_CAST")
                    val usb = DiagnosticsLogger.mapToJson((DiagnosticsLogger.capturePreflightSnapshot as? Map<String, Any?>).orEmpty())
                    FileLogger.info("DiagnosticEvidence", "audio_endpoints=$endpoints usb=$usb")
                    // Preferences are read only when an application context has been set.
                    val appContext = DiagnosticsLogger.appContext
                    if (appContext != null) {
                        EntitlementStore.getPreferences(appContext).getBoolean("privacy_accepted", false)
                        appContext.getSharedPreferences(
                            if (EntitlementStore.getConfig().environment == Environment2.STAGING) {
                                "brariria_crashlytics_staging"
                            } else {
                                "brariria_crashlytics"
                            },
                            Context.MODE_PRIVATE,
                        ).getBoolean("crashReportingEnabled", false)
                    }
                }
            }
        }
    }
}
