package app.capture3

import android.util.Log
import kotlinx.coroutines.CoroutineScope

/**
 * Background task for highlight auto-slicing.
 * Runs one slicing pass for every request received on the slice channel.
 */
suspend fun CoroutineScope.autoSliceJob() {
    // Each request on the channel triggers one full pass. A failed pass is logged and the loop
    // keeps waiting.
    for (request in HighlightAutoSlicer.sliceRequests) {
        try {
            HighlightAutoSlicer.sliceAllSessions()
        } catch (e: Throwable) {
            Log.w("HighlightAutoSlicer", "auto slice pass failed: ${e.message}")
        }
    }
}
