/*
 * Checks for a newer app version, publishing progress to guideStateView and the result to
 * guideStateFlow. It then reports the outcome to telemetry and logs any available update. When the
 * auto-download preference is on, it starts downloading a regular, non-forced update and feeds
 * progress back into guideStateView.
 */
package app.capture


import app.capture2.CaptureViewModel
import android.app.Application
import android.os.SystemClock
import app.capture3.CaptureUtils2
import app.capture3.CheckFailed
import app.capture3.ForceUpdate
import app.capture3.TelemetryEvents
import app.capture3.UpdateAvailable
import app.capture3.UpdateDownloader
import app.capture3.UpdateProgress
import java.util.Locale

class UpdateCheckJob(
    private val viewModel: CaptureViewModel
) {
    suspend operator fun invoke() {
        val app: Application = viewModel.application()
        // Falls back to 0.0.0 when the package info is missing or has no version name, so the
        // check still runs.
        var currentVer = "0.0.0"
        try {
            val versionName = app.packageManager.getPackageInfo(app.packageName, 0).versionName
            if (versionName != null) {
                currentVer = versionName
            }
        } catch (e: Exception) {
            // keep the fallback version
        }
        viewModel.guideStateView.value = UpdateProgress()
        val locales = app.resources.configuration.locales
        // Uses the first configured locale, or the default one when the list is empty.
        val locale = if (locales.isEmpty) Locale.getDefault() else locales.get(0)
        val result = CaptureUtils2.checkLatestVersion(currentVer, locale, 2)
        viewModel.bootTimeMillis = SystemClock.elapsedRealtime()
        viewModel.guideStateFlow.value = result

        val updateVersion: String? = when (result) {
            is UpdateAvailable -> result.version
            is ForceUpdate -> result.version
            else -> null
        }

        // A failed check yields check_failed, either update kind yields available, and anything
        // else yields up_to_date. Only statuses in reportedStatuses are sent, on a separate
        // thread.
        val status = if (result is CheckFailed) "check_failed" else if (updateVersion != null) "available" else "up_to_date"
        if (TelemetryEvents.isEnabled(app) && TelemetryEvents.reportedStatuses.contains(status)) {
            Thread { TelemetryEvents.reportUpdateStatus(app, status, updateVersion ?: "") }.start()
        }
        if (updateVersion != null) {
            TelemetryEvents.logEvent(app, "update_available", currentVer, updateVersion)
        }

        // Auto-download update if background download is enabled
        if ((result is UpdateAvailable) && viewModel.prefs.getBoolean("update_auto_download", false) && result.apkUrl.isNotEmpty()) {
            UpdateDownloader.startUpdate(
                app, result.version, result.apkUrl,
                result.sha256, result.size, result.url,
                viewModel::showToast, { progress ->
                    viewModel.guideStateView.value = progress
                }
            )
        }
    }
}
