/*
 * Runs a highlight clip export on the IO dispatcher and folds its result into the repository's
 * export state flow. The exporting id is cleared first on every outcome. A null result then sets a
 * failure message, and the sentinel result marks the session's draft false with another message.
 * Any other string is treated as the export output: it is recorded as a trigger and stored on the
 * session before the price callback runs.
 */
package app.capture

import android.app.Application
import highlight.HighlightInboxSession
import highlight.HighlightMoment
import highlight.HighlightSegment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RemoteConfigLoader(
    private val owner: ExportRepository,
    private val key: HighlightMoment,
    private val sessionId: String,
    private val outputUri: HighlightInboxSession,
    private val price: () -> Unit,
    private val outputFile: String,
    private val ctx: HighlightSegment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(ctx2: CoroutineScope) {
        val application = owner.getApplication<Application>()
        val result = withContext(
            Dispatchers.IO,
            ExportHighlightClip(application, outputFile, ctx, key, owner),
        ) as String?
        var highlightExportExtendedState = owner.stateFlow
        // Each compareAndSet loop retries until no concurrent update slipped in between read and
        // write, so other state fields are kept.
        do {
            val previous = highlightExportExtendedState.value
        } while (!highlightExportExtendedState.compareAndSet(
                previous,
                previous.copy(exportingId = null),
            ))

        if (result == null) {
            do {
                val previous = highlightExportExtendedState.value
            } while (!highlightExportExtendedState.compareAndSet(
                    previous,
                    previous.copy(messageRes = 2131887722),
                ))
        } else if (result == "\u0000missing") {
            // The export reports a missing source with this sentinel result.
            do {
                val previous = highlightExportExtendedState.value
            } while (!highlightExportExtendedState.compareAndSet(
                    previous,
                    previous.copy(
                        drafts = previous.drafts + Pair(outputUri.id, false),
                        messageRes = 2131887727,
                    ),
                ))
        } else {
            // This is the only path that records a trigger and updates the session.
            owner.recordTrigger(key, true, sessionId)
            owner.updateSession(
                outputUri.id,
                EntitlementMapper(key, result, 1),
            )
            // Synchronize with the repository's lock before notifying.
            synchronized(owner.lock) {
            }
            // The price callback runs only after a successful export, never on the null or
            // sentinel results.
            price()
        }
    }
}
