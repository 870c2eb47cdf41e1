/*
 * Saves a finished video to the gallery, then extracts its thumbnail, refreshes and shows an info
 * message on the main thread. If saving returns null, a permission prompt is shown instead and
 * nothing else runs.
 */
package app.capture


import app.capture2.CaptureViewModel
import android.net.Uri
import app.capture3.CaptureUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CaptureViewModel.runVideoUploadJob(result: File) {
    val saved = CaptureUtils.saveVideoToGallery(getApplication(), result)
    if (saved == null) {
        withContext(Dispatchers.Main) { ShowPermissionContinuation(this@runVideoUploadJob) }
        return
    }
    extractVideoThumbnail(result, "MOV", saved)
    launchRefresh()
    withContext(Dispatchers.Main) { ShowInfoContinuation(this@runVideoUploadJob) }
}
