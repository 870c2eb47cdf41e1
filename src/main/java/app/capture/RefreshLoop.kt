/*
 * Keeps account state fresh. It waits until entitlementState first emits true, then every ten
 * minutes forces fetchAccountState while an access token exists, until its coroutine is cancelled.
 */
package app.capture


import app.capture2.CaptureViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first

internal class RefreshLoop(private val viewModel: CaptureViewModel) {
    suspend fun run() {
        viewModel.entitlementState.first { it }
        delay(600_000L)
        while (true) {
            if (viewModel.getAccessToken() != null) {
                viewModel.fetchAccountState(force = true)
            }
            delay(600_000L)
        }
    }
}
