/*
 * Collects auto-stopped files for as long as the flow runs. For each one, it records the target
 * duration and the stop time, shows that file alone in the studio view, and posts a saved message.
 */
package app.capture


import app.capture2.CaptureViewModel
import android.os.SystemClock

class StudioCollectJob(
    private val viewModel: CaptureViewModel
) {
    suspend operator fun invoke() {
        var collectedCount = 0
        viewModel.autoStopFlow.collect { autoStoppedFile ->
            val expectedDuration = autoStoppedFile.durationSec
            // A durationSec of 2.5 gives 2500 ms; a missing duration gives 0.
            viewModel.targetDurationMillis = if (expectedDuration != null) {
                (expectedDuration * 1000).toLong()
            } else {
                0L
            }
            viewModel.lastAutoStopAtMillis = SystemClock.elapsedRealtime()
            collectedCount = collectedCount + 1
            val snapshot = StudioSnapshot(1, listOf(autoStoppedFile))
            viewModel.studioStateView.value = snapshot
            viewModel.showError(viewModel.getString2(R.string.capture_autostop_saved, viewModel.getAppName()))
        }
    }
}
