/*
 * Reads a LUT from a Uri on the IO dispatcher, then hands the prepared look to PreviewController
 * or shows a message for the failure result, but only if this request is still the latest. The
 * finally block recycles any bitmap the preview did not take over and clears the loading state for
 * this request.
 */
package app.lut

import android.content.Context
import android.net.Uri
import app.capture.StudioLambda
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun imageApplyJob(
    requestId: Long,
    condition: StudioLambda,
    context: Context,
    uri: Uri
) {
    var prepared: Prepared? = null
    try {
        val result = withContext(Dispatchers.IO) { readLutUri(context, uri) }
        prepared = (result as? PreparedSuccess)?.prepared
        // A newer request has replaced this one; returning still runs finally, so its bitmap is
        // recycled.
        if (requestId != PreviewController.requestId) return

        when {
            // If condition fails, the look is not applied even when reading succeeded, and the
            // bitmap is recycled.
            !condition.invoke() -> {
                PreviewController.showMessage(app.R.string.error_save_preview_canceled)
            }

            result is PreparedSuccess -> {
                PreviewController.setLook(result.prepared, result.name, privatePreset = true)
                // The preview now owns the bitmap, so it must not be recycled below.
                prepared = null
            }

            result == PanelEntry -> {
                PreviewController.showMessage(app.R.string.error_lut_file_unreadable)
            }

            result == AudioDeviceRoute -> {
                PreviewController.showMessage(app.R.string.error_lut_file_invalid)
            }
        }
    } finally {
        prepared?.bitmap?.let { if (!it.isRecycled) it.recycle() }
        PreviewController.clearLoadingIfCurrent(requestId)
    }
}
