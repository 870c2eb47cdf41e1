/*
 * Handles Play flexible-update install states for the updater: on download it reports telemetry,
 * marks the update downloaded, detaches the updater's listener and calls onComplete; on failure it
 * reports the error code and detaches the listener without completing. Other statuses change
 * nothing.
 */
package app.capture

import android.util.Log
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus

/**
 * Listener for FLEXIBLE update progress — handles download completion and errors.
 */
class FlexibleUpdateListener(
    private val updater: InAppUpdater,
    private val targetVersion: String
) : InstallStateUpdatedListener {
    override fun onStateUpdate(state: InstallState) {
        when (state.installStatus()) {
            InstallStatus.DOWNLOADED -> {
                Log.i("InAppUpdater", "FLEXIBLE update downloaded — waiting for user confirmation")
                UpdateUtils.reportEvent(
                    context = updater.activity,
                    event = "update_downloaded",
                    targetVersion = targetVersion,
                    channel = "play"
                )
                // Telemetry is saved only when a target version is known.
                if (targetVersion.isNotEmpty()) {
                    UpdateUtils.saveUpdateTelemetry(updater.activity, targetVersion, "play")
                }
                updater.updateDownloaded = true
                // Unregisters whatever listener the updater holds and clears the field, so later
                // state changes no longer reach it.
                updater.updateListener?.let { updater.appUpdateManager.unregisterListener(it) }
                updater.updateListener = null
                updater.onComplete()
            }
            InstallStatus.FAILED -> {
                // The raw error code is reported with a play_ prefix, e.g. -6 becomes play_-6.
                val code = state.installErrorCode()
                Log.w("InAppUpdater", "FLEXIBLE install failed: $code")
                UpdateUtils.reportEvent(
                    context = updater.activity,
                    event = "update_failed",
                    targetVersion = targetVersion,
                    channel = "play",
                    errorCode = "play_${code}"
                )
                updater.updateListener?.let { updater.appUpdateManager.unregisterListener(it) }
                updater.updateListener = null
            }
            else -> { /* other statuses are ignored */ }
        }
    }
}
