/*
 * Loads remote looks on the IO dispatcher and stores them in the controller's state, unless
 * pendingCount no longer equals requestId by then.
 */
package app.lut

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun refreshPresetsJob(requestId: Long, context: Context) {
    val remote = withContext(Dispatchers.IO) { readSettingsTask(context) }
    if (requestId != PreviewController.pendingCount) return
    PreviewController.controllerScope.value =
        PreviewController.controllerScope.value.copy(remoteLooks = remote)
}
