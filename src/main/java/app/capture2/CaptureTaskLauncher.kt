/*
 * Runs the highlight auto-save on the IO dispatcher and suspends until it finishes;
 * CallbackAdapter uses it when no extend delay is set.
 */
package app.capture2

import app.capture3.CaptureTrigger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 高光捕获任务启动
 */
internal class CaptureTaskLauncher(
    private val highlightId: Int,
    private val reason: CaptureTrigger,
    private val viewModel: CaptureViewModel
) {
    suspend operator fun invoke() {
        withContext(Dispatchers.IO) {
            HighlightAutoSave(highlightId, reason, viewModel).invoke()
        }
    }
}
