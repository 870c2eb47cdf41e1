/*
 * Loads the membership policy on the IO dispatcher and, if this request is still the newest,
 * stores it on the view model and applies it. The same staleness test guards both success and
 * failure, so an outdated request changes nothing. On failure it passes null to
 * accountDeletionFlowRaw and reports the code MEMBERSHIP_POLICY_UNAVAILABLE through
 * entitlementRef.
 */
package app.capture


import app.capture2.CaptureViewModel
import com.brariria.capturestudio.entitlement.StoreAccountApi
import app.entitlement2.MembershipPolicyLoader
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class FetchPolicyJob(
    private val service: StoreAccountApi,
    private val requestId: Long,
    private val repository: CaptureViewModel,
    private val generation: Long
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            val published = withContext(Dispatchers.IO, MembershipPolicyLoader(service))
            // The result is dropped unless requestId still equals accountCounter, the clock still
            // treats this generation as current, and the very same client instance is active. A
            // newer request or a client switch makes this one stale.
            if (requestId != repository.accountCounter.get() || !repository.clock.isCurrent(generation) || service !== repository.activeClient) return
            repository.accountSession = published
            repository.applyPublishedPlan()
        } catch (error: CancellationException) {
            // Cancellation is rethrown so the coroutine stops, rather than being reported as an
            // unavailable policy.
            throw error
        } catch (error: Exception) {
            if (requestId != repository.accountCounter.get() || !repository.clock.isCurrent(generation) || service !== repository.activeClient) return
            repository.accountDeletionFlowRaw.h(null)
            repository.entitlementRef.i(null, "MEMBERSHIP_POLICY_UNAVAILABLE")
        }
    }
}
