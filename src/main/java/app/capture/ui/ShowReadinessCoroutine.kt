/*
 * Starts the view model's mode check on the caller's context, then runs ShowReadinessWork with the
 * same view model and both states on Dispatchers.Default, suspending until it finishes.
 */
package app.capture.ui

import androidx.compose.runtime.MutableState
import app.capture2.CaptureViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShowReadinessCoroutine(
    val viewModel: CaptureViewModel,
    val stateA: MutableState<Boolean>,
    val stateB: MutableState<Boolean>
) {
    suspend fun run() {
        viewModel.launchModeCheck()
        withContext(Dispatchers.Default, ShowReadinessWork(viewModel, stateA, stateB))
    }
}
