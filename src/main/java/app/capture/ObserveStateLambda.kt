/*
 * Runs measureLens on the Default dispatcher, suspends until it finishes, and stores the result in
 * lensFlow; scope is unused.
 */
package app.capture


import app.capture2.CaptureViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

internal class ObserveStateLambda(
    private val viewModel: CaptureViewModel,
) {
    suspend fun observe(scope: CoroutineScope) {
        viewModel.lensFlow.value = withContext(kotlinx.coroutines.Dispatchers.Default) { viewModel.measureLens() }
    }
}
