/*
 * Runs FetchPurchaseIntentCoroutine with the stored client, the environment name and the caller's
 * token on Dispatchers.IO, and hands its result back to the suspending caller.
 */
package app.capture

import com.brariria.capturestudio.entitlement.FetchPurchaseIntentCoroutine
import com.brariria.capturestudio.entitlement.StoreAccountApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EntitlementFetchCoroutine(private val client: StoreAccountApi, private val environmentName: String) {
  suspend operator fun invoke(token: String) = withContext(Dispatchers.IO) {
    FetchPurchaseIntentCoroutine(client, environmentName, token)
  }
}
