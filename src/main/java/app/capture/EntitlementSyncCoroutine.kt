/*
 * Runs PendingRequest on Dispatchers.IO with the client, the stored environment name, a store
 * environment string read from the view model's config and the caller's token, and returns its
 * result.
 */
package app.capture


import app.capture2.CaptureViewModel
import app.entitlement2.Environment2
import app.entitlement2.PendingRequest
import com.brariria.capturestudio.entitlement.StoreAccountApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EntitlementSyncCoroutine(private val client: StoreAccountApi, private val environmentName: String, private val viewModel: CaptureViewModel) {
  suspend operator fun invoke(token: String): Any? {
    val env2 = viewModel.appConfig.environment
    // Only STAGING maps to "sandbox"; every other environment value maps to "production".
    val env = if (env2 == Environment2.STAGING) {
      "sandbox"
    } else {
      "production"
    }
    return withContext(Dispatchers.IO) {
      PendingRequest(client, environmentName, env, token)
    }
  }
}
