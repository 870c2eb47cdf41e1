/*
 * Reads the view model's active client on the calling thread, then runs DeleteAccountAction with
 * it and the token on the IO dispatcher.
 */
package app.capture


import app.capture2.CaptureViewModel
import app.entitlement2.DeleteAccountAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EntitlementSyncCoroutine2(
    private val owner: CaptureViewModel,
) {
    suspend operator fun invoke(accessToken: String) {
        val client = owner.activeClient
        withContext(Dispatchers.IO) {
            DeleteAccountAction(client, accessToken)
        }
    }
}
