package app.capture2

import app.capture.HighlightReason
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 高光捕获任务启动
 */
internal class CaptureTaskLauncher(
    private val highlightId: Int,
    private val reason: HighlightReason,
    private val viewModel: CaptureViewModel
) {
    suspend operator fun invoke() {
        // Saves on IO, because callers launch this from viewModelScope, which defaults to the main
        // thread.
        withContext(Dispatchers.IO) {
            highlightAutoSave(highlightId, reason, viewModel)
        }
    }
}
