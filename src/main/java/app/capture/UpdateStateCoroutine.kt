/*
 * Computes the entitlement value with EntitlementAxis on the IO dispatcher, then assigns it to the
 * host's entitlementState in the caller's context.
 */
package app.capture


import app.capture2.CaptureViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class UpdateStateCoroutine(
    private val host: CaptureViewModel,
) {
     suspend operator fun invoke() {
        host.entitlementState.value = withContext(Dispatchers.IO) {
            EntitlementAxis(host, null).invoke()
        }
    }
}
