/*
 * Runs membershipCheckCoroutine on the IO dispatcher and returns its result to the caller.
 */
package app.capture


import app.capture2.CaptureViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun membershipCheckInvoker(viewModel: CaptureViewModel) = withContext(Dispatchers.IO) {
    membershipCheckCoroutine(viewModel)
}
