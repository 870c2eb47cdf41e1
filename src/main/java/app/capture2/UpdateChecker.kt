/*
 * Looks up the installed version name, asks UpdateUtils for the latest release, and publishes the
 * result and the check time on the host. Both optional and forced updates send a telemetry event,
 * but only an optional one can start an automatic download, which reports progress back through
 * onProgress.
 */
package app.capture2

import android.app.Application
import android.os.SystemClock
import app.capture.ForceUpdate
import app.capture.UpdateAvailable
import app.capture3.TelemetryEvents
import app.capture3.UpdateDownloader
import app.capture3.UpdateProgress
import app.capture.UpdateUtils

internal class UpdateChecker(host: CaptureViewModel) {
    private val host = host
    suspend fun check() {
        val app = host.getApplication<Application>()
        var currentVersion = "0.0.0"
        // Stays "0.0.0" when the package lookup throws or has no version name.
        try { app.packageManager.getPackageInfo(app.packageName, 0).versionName?.let { currentVersion = it } } catch (_: Exception) {}
        host.updateProgress.value = UpdateProgress()
        val result = UpdateUtils.checkVersion(currentVersion)
        host.lastUpdateCheckAt = SystemClock.elapsedRealtime(); host._updateState.value = result
        val hasUpdate = result is UpdateAvailable; val updateVersion = (result as? UpdateAvailable)?.version ?: (result as? ForceUpdate)?.version
        if (updateVersion != null) TelemetryEvents.sendEventAsync(app, "update_available", currentVersion, updateVersion)
        // Auto-download if setting enabled
        if (hasUpdate && host.prefs.getBoolean("update_auto_download", false)) {
            val ua = result as UpdateAvailable
            // An empty APK URL leaves nothing to download, so the update is only reported.
            if (ua.apkUrl.isNotEmpty())
                UpdateDownloader.startUpdate(app, ua.version, ua.apkUrl, ua.sha256, ua.size, ua.url, { host.showToast(it) }, ::onProgress)
        }
    }

    /** Shows the progress of the update download in the view model's state. */
    fun onProgress(progress: UpdateProgress) {
        host.updateProgress.value = progress
    }
}
