package app.update

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import app.capture.NoUpdate
import app.capture.UpdateUtils
import app.capture3.CameraEvent
import app.capture3.CheckFailed
import app.capture3.DeprecatedAdvisory
import app.capture3.ForceUpdate
import app.capture3.UpToDate
import app.capture3.UpdateAvailable
import app.capture3.UpdateDownloader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The feedback form's update check: asks the version server (UpdateUtils.checkVersion) about
 * [check]'s version, gives its answer as the form's events and keeps it, so [startUpdate] can fetch
 * the announced APK (size and sha256 checked by UpdateDownloader) or open its download page.
 */
object UpdateChecker {
    @Volatile
    private var lastResult: CameraEvent? = null

    suspend fun check(currentVersion: String): CameraEvent {
        val event = when (val result = withContext(Dispatchers.IO) { UpdateUtils.checkVersion(currentVersion) }) {
            is app.capture.UpdateAvailable -> UpdateAvailable(
                result.version, result.url, result.apkUrl, result.sha256, result.size, result.releaseNotes,
            )
            is app.capture.ForceUpdate -> ForceUpdate(
                result.size, result.url, result.message.orEmpty(), result.version ?: currentVersion,
                result.apkUrl, result.sha256.orEmpty(), result.releaseNotes,
            )
            is app.capture.DeprecatedNotice -> DeprecatedAdvisory(result.message, result.url)
            is app.capture.CheckFailed -> CheckFailed(result.message)
            NoUpdate -> UpToDate(currentVersion)
        }
        lastResult = event
        return event
    }

    /** [direct] downloads the APK here; otherwise the release's download page opens, if it has one. */
    fun startUpdate(context: Context, version: String, direct: Boolean) {
        val (apkUrl, sha256, size, pageUrl) = when (val result = lastResult) {
            is UpdateAvailable -> Release(result.apkUrl, result.sha256, result.size, result.url)
            is ForceUpdate -> Release(result.apkUrl, result.sha256, result.size, result.url)
            else -> return
        }
        if (!direct && pageUrl.isNotEmpty()) {
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                return
            } catch (_: Exception) {
                // No browser: the APK is fetched here instead.
            }
        }
        UpdateDownloader.startUpdate(
            context, version, apkUrl, sha256, size, pageUrl,
            { message -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show() },
            { },
        )
    }

    private data class Release(val apkUrl: String, val sha256: String, val size: Long, val pageUrl: String)
}
