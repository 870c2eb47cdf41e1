/*
 * Moves autoSaveReplay off the caller's dispatcher. The caller suspends until the save finishes
 * and receives any exception it throws.
 */
package app.capture


import app.capture2.CaptureViewModel
import app.capture3.CaptureTrigger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 在 IO 调度器上执行 [autoSaveReplay]。 */
internal suspend fun CaptureViewModel.runOnIo(count: Int, block: CaptureTrigger) {
    withContext(Dispatchers.IO) {
        autoSaveReplay(count, block)
    }
}
