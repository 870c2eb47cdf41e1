/*
 * Drives the Play Core update flow by fetching fresh update info before each decision and acting
 * on it. The AppUpdateManager is created on first use and reused. checkForUpdate and resumeUpdate
 * each log and swallow every exception.
 */
package app.capture3

import android.app.Activity
import android.util.Log
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Play Store in-app update for the main activity: offers a flexible update on start, and on
 * resume installs one that has finished downloading or brings back an immediate update that is
 * still in progress. Any Play Core failure is logged and ignored.
 */
class InAppUpdateController {
    /**
     * Created from the first activity passed in and kept for every later call, even with another
     * activity.
     */
    private var manager: AppUpdateManager? = null

    private fun manager(activity: Activity): AppUpdateManager =
        manager ?: AppUpdateManagerFactory.create(activity).also { manager = it }

    /**
     * Turns the Play Core task into a suspend call: success resumes with the info, and failure
     * throws in the caller, where the try block catches it.
     */
    private suspend fun fetchInfo(manager: AppUpdateManager): AppUpdateInfo =
        suspendCancellableCoroutine { continuation ->
            val task = manager.appUpdateInfo
            task.addOnSuccessListener { continuation.resume(it) }
            task.addOnFailureListener { continuation.resumeWithException(it) }
        }

    suspend fun checkForUpdate(activity: Activity) {
        try {
            val manager = manager(activity)
            val info = fetchInfo(manager)
            // An update that exists but does not allow FLEXIBLE is skipped, so no flow starts.
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
            ) {
                manager.startUpdateFlowForResult(
                    info, activity, AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE), REQUEST_CODE
                )
            }
        } catch (e: Exception) {
            Log.i(TAG, "Play update check unavailable: ${e.message}")
        }
    }

    suspend fun resumeUpdate(activity: Activity) {
        try {
            val manager = manager(activity)
            val info = fetchInfo(manager)
            when {
                // DOWNLOADED is tested first, so an update that has finished downloading is
                // installed, not offered again.
                info.installStatus() == InstallStatus.DOWNLOADED -> manager.completeUpdate()
                // Brings an IMMEDIATE flow that is still running back to the screen.
                info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS ->
                    manager.startUpdateFlowForResult(
                        info, activity, AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE), REQUEST_CODE
                    )
            }
        } catch (e: Exception) {
            Log.i(TAG, "Play update resume unavailable: ${e.message}")
        }
    }

    private companion object {
        const val TAG = "InAppUpdateController"
        /**
         * Both flows share this request code, so the activity's result cannot tell them apart by
         * code.
         */
        const val REQUEST_CODE = 9876
    }
}
