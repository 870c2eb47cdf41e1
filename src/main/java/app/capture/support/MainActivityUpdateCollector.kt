/*
 * Reacts to three view-model flows by variant: 0 syncs the external display controller, 1 starts
 * an in-app update check, and any other value completes a downloaded update. Each branch casts the
 * emitted value to its own type.
 */
package app.capture.support

import K1.r_2
import android.util.Log
import app.capture.ForceUpdate
import app.capture.UpdateAvailable
import com.google.android.play.core.install.InstallException
import com.brariria.capturestudio.MainActivity
import kotlinx.coroutines.flow.FlowCollector
import m4.z4_2

class MainActivityUpdateCollector(private val variant: Int, private val activity: MainActivity) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) { when (variant) {
        // The flag is written and the displays refreshed only when the value actually changes, so
        // repeated equal emissions do nothing.
        0 -> { val enabled = value as Boolean; val controller = activity.externalDisplayController; if (controller.enabled != enabled) { controller.enabled = enabled; controller.updateDisplays() } }
        1 -> { val requested = value as Boolean
            val probe = activity.captureViewModel.probeResult.value
            // Only an UpdateAvailable or ForceUpdate probe supplies a version name.
            val version = when (probe) { is UpdateAvailable -> probe.versionName; is ForceUpdate -> probe.versionName; else -> "" }
            activity.inAppUpdater.checkForUpdate(version, requested) }
        else -> { val updater = activity.inAppUpdater
            if (updater.updateDownloaded) {
                // The flag is cleared before completing, so a second request for the same download
                // does nothing.
                updater.updateDownloaded = false
                // Completes the downloaded update through the Play Core service
                val manager = updater.appUpdateManager
                val packageName = manager.c.packageName
                val service = manager.a
                val connection = service.a
                // Without a service connection, the completion is reported as an InstallException
                // with code -9 instead.
                if (connection == null) {
                    val logger = W4.k.e
                    if (Log.isLoggable("PlayCore", 6)) {
                        Log.e("PlayCore", r_2.g(logger.x, "onError(%d)", -9))
                    }
                    z4_2.d(InstallException(-9))
                } else {
                    W4.k.e.f("completeUpdate(%s)", packageName)
                    val taskSource = t4.j_2()
                    val request = W4.g_2(service, taskSource, taskSource, packageName, 1)
                    connection.a().post(W4.g_2(connection, taskSource, taskSource, request, 2))
                }
            } }
    } }
}
