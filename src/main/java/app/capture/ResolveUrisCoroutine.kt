package app.capture

import app.capture3.HighlightAutoSlicer
import kotlinx.coroutines.withContext

/**
 * Resolves file URIs for the session's entries that do not already point at a content URI,
 * stores each resolved URI and calls [onResolved] if any was stored.
 */
suspend fun HighlightsViewModel.resolveUrisCoroutine(
    needsResolve: List<Pair<String, String>>,
    sessionId: String,
    onResolved: () -> Unit
) {
    val app = e()
    var anyResolved = false
    for ((fileName, value) in needsResolve) {
        // The snapshot is re-read on each pass, so URIs stored earlier in the loop are seen.
        val found = rawSnapshot.value.highlights.find { it.id == sessionId }
        val currentAttr = found?.feedback?.attributes?.get(fileName)
        // A missing attribute or any non-content scheme is resolved again.
        if (currentAttr == null || !currentAttr.startsWith("content://")) {
            val uri = withContext(HighlightAutoSlicer.serviceDispatcher) { resolveFileUri(app, value) }
            if (uri != null) {
                updateSession(sessionId, ConfigUpdateAction(fileName, uri, 0))
                anyResolved = true
            }
        }
    }
    // This runs at most once, and only if some URI was stored.
    if (anyResolved) onResolved.invoke()
}
