/*
 * Runs a Play Core in-app update for a MainActivity. checkForUpdate first suspends on
 * fetchUpdateInfo, which turns the Play Core task into a coroutine result. It then does one of
 * three things: it finishes an already downloaded flexible update through onComplete, it starts
 * the Play update flow, or it hands off to openStoreListing. For flexible updates it keeps at most
 * one FlexibleUpdateListener in updateListener and unregisters the old one before replacing or
 * clearing it.
 */
package app.capture

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import app.capture.support.ViewModelActionRef
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.brariria.capturestudio.MainActivity
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * In-app updates via Play Core.
 *
 * Checks for an update, then either completes an already downloaded flexible update,
 * launches the Play update sheet, or falls back to the Play Store listing.
 */
class InAppUpdater(
    internal val activity: MainActivity,
    internal val onComplete: ViewModelActionRef,
) {
    /**
     * Created once from the activity, and used for every info query, listener registration and
     * update flow below.
     */
    internal val appUpdateManager = AppUpdateManagerFactory.create(activity)
    var updateListener: FlexibleUpdateListener? = null
    /**
     * Set to true when a downloaded flexible update is found; volatile so readers on other threads
     * see the write.
     */
    @Volatile var updateDownloaded = false

    /**
     * Suspends until the appUpdateInfo task succeeds or fails; a failure is rethrown at the
     * suspension point, so callers catch it as an ordinary exception.
     */
    private suspend fun fetchUpdateInfo(): AppUpdateInfo =
        suspendCancellableCoroutine { continuation ->
            val task = appUpdateManager.appUpdateInfo
            task.addOnSuccessListener { info -> continuation.resume(info) }
            task.addOnFailureListener { error -> continuation.resumeWithException(error) }
        }

    private fun openStoreListing(reason: String, updateVersion: String) {
        UpdateUtils.reportEvent(
            context = activity,
            event = "update_failed",
            targetVersion = updateVersion,
            channel = "play",
            errorCode = reason,
        )
        try {
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=${activity.packageName}"),
                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            )
        } catch (_: Exception) {
            try {
                activity.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=${activity.packageName}"),
                    ),
                )
            } catch (error: Exception) {
                Log.w("InAppUpdater", "Failed to launch Play recovery: " + error.message)
            }
        }
    }

    /**
     * Checks for an update targeting [updateVersion] and starts the Play update flow.
     *
     * [immediate] = true  → IMMEDIATE update type.
     * [immediate] = false → FLEXIBLE update type; a [FlexibleUpdateListener] is registered for it.
     *
     * Any failure falls back to the Play Store listing.
     */
    suspend fun checkForUpdate(updateVersion: String, immediate: Boolean) {
        val type = if (immediate) {
            AppUpdateType.IMMEDIATE
        } else {
            AppUpdateType.FLEXIBLE
        }
        val info = try {
            fetchUpdateInfo()
        } catch (error: Exception) {
            Log.i("InAppUpdater", "Play Core unavailable: ${error.message}")
            openStoreListing("play_core_unavailable", updateVersion)
            return
        }

        try {
            // FLEXIBLE flow: the update is already downloaded, so hand over to the completion callback
            if (!immediate && info.installStatus() == InstallStatus.DOWNLOADED) {
                // The listener is unregistered and cleared before onComplete, so no
                // flexible-download listener stays attached once the download has finished.
                updateDownloaded = true
                updateListener?.let {
                    appUpdateManager.unregisterListener(it)
                }
                updateListener = null
                onComplete()
                return
            }

            // Flexible checks end quietly when Play reports anything other than UPDATE_AVAILABLE;
            // only immediate requests fall back, e.g. immediate=true with UPDATE_NOT_AVAILABLE
            // opens the store with reason not_available.
            if (info.updateAvailability() != UpdateAvailability.UPDATE_AVAILABLE) {
                Log.i("InAppUpdater", "No update available (Play Core says current is latest)")
                if (immediate) {
                    openStoreListing("not_available", updateVersion)
                }
                return
            }

            if (!info.isUpdateTypeAllowed(type)) {
                Log.w("InAppUpdater", "Update type $type not allowed by Play Core for this device")
                openStoreListing("type_not_allowed", updateVersion)
                return
            }

            // Register listener for flexible update download progress
            if (!immediate) {
                // Any earlier listener is unregistered first, so repeated flexible checks never
                // leave two listeners receiving progress.
                updateListener?.let { appUpdateManager.unregisterListener(it) }
                val listener = FlexibleUpdateListener(this, updateVersion)
                updateListener = listener
                appUpdateManager.registerListener(listener)
            }

            // Show the Play Core update sheet
            appUpdateManager.startUpdateFlowForResult(
                info,
                type,
                activity,
                9876,
            )
            // Record the versions involved in this update
            if (updateVersion.isNotEmpty()) {
                // Written only when a target version is given; stores the installed version, the
                // target and the channel in update_telemetry preferences.
                activity.getSharedPreferences("update_telemetry", Context.MODE_PRIVATE)
                    .edit()
                    .putString("from_version", UpdateUtils.getAppVersionName(activity))
                    .putString("target_version", updateVersion)
                    .putString("channel", "play")
                    .apply()
            }
            // Sent as soon as the update flow has been launched without throwing.
            UpdateUtils.reportEvent(context = activity, event = "update_accepted", targetVersion = updateVersion, channel = "play")
        } catch (error: Exception) {
            // Any exception from the checks, listener registration or flow launch ends here with
            // the same store fallback as an unreachable Play Core.
            Log.i("InAppUpdater", "Play Core unavailable: ${error.message}")
            openStoreListing("play_core_unavailable", updateVersion)
        }
    }
}
