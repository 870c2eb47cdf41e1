/*
 * Builds a prepared image from a 256-sized LUT generated from base on the IO dispatcher. If
 * requestId still equals generation, the image becomes fallbackEntry, loading ends, and the view
 * refreshes unless comparing. A stale image is passed to releaseEntry instead.
 */
package app.lut

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

private suspend fun PreviewController.resetPresetCoroutine(requestId: Long) {
    val newEntry: Prepared? = try {
        try {
            val loadedEntry = withContext(Dispatchers.IO) {
                prepared(
                    requestId,
                    Resolution(LutGenerator.generate(base, 256)),
                )
            }
            if (requestId == generation) {
                fallbackEntry = loadedEntry
                state.value = state.value.copy(isLoading = false)
                if (!state.value.isComparing) refreshCurrent()
                return
            }
            loadedEntry
        } catch (e: Exception) {
            // Cancellation is rethrown so it propagates instead of being reported as a load
            // failure.
            if (e is CancellationException) throw e
            if (requestId == generation) {
                // For the current request, a failure resets progress, loading and portrait
                // adjustments before the render config update and the message.
                state.value = state.value.copy(
                    loadProgress = 0f,
                    isLoading = false,
                    portraitAdjustments = PortraitAdjustments(),
                )
                updateRenderConfig()
                showMessage(R.string.image_load_failed)
            }
            null
        }
    } catch (e: Throwable) {
        // Any throwable escaping, cancellation included, still calls releaseEntry(null) before
        // being rethrown.
        releaseEntry(null)
        throw e
    }
    // Reached only for a stale image or after a handled failure, which gives null.
    releaseEntry(newEntry)
}
