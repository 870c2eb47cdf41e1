/*
 * Runs a HighlightReelTask for the session on HighlightAutoSlicer's service dispatcher, then
 * updates repository state, refreshes, and passes the task's result to onResult.
 */
package app.capture

import app.capture3.HighlightAutoSlicer
import app.capture3.HighlightReelTask
import highlight.HighlightInboxSession
import highlight.HighlightReelPlan
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/** 在 HighlightAutoSlicer 的调度器上执行 HighlightReelTask，更新状态后回调结果。 */
internal class LanguageLoadTask(
    private val c: ExportRepository,
    private val request: HighlightInboxSession,
    private val query: String,
    private val pinned: HighlightReelPlan?,
    private val onResult: (String?) -> Unit,
) {
    suspend fun run() {
        val application = c.application()
        val result = withContext(HighlightAutoSlicer.serviceDispatcher) {
            HighlightReelTask(application, request, query, pinned)()
        }
        // A null result sets the reel-exported message. A non-null result keeps the current
        // message and is still handed to onResult after the refresh.
        c.stateFlow.update { it.copy(messageRes = if (result == null) R.string.hl_reel_exported else it.messageRes) }
        if (result != null) {
            if (pinned == null) {
                c.stateFlow.value.drafts[request.id]
            }
            synchronized(c.lock) { c.scheduler.javaClass }
        }
        c.refresh()
        onResult(result)
    }
}
