/*
 * Fetches the membership policy and then the plan list on the IO dispatcher, publishing each
 * result to the owning view model. A result is published only while its request is still current:
 * the generation matches, the clock accepts the timestamp, and the repository is the same instance
 * as owner.apiClient. Stale results are dropped without changing state. Forced runs, and policies
 * whose status is not "published", stop after publishing the policy and clearing deferredId. Any
 * failure other than cancellation resets the plan state, keeping a policy that was already
 * fetched.
 */
package app.capture


import app.capture2.CaptureViewModel
import account.AppEnvironment
import app.entitlement2.ClientContractFetch
import app.entitlement2.MembershipPlansFetch
import account.MembershipPolicy
import account.PlanMapper
import billing.PlanResolver
import com.brariria.capturestudio.entitlement.StoreAccountApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

internal class PolicyRefreshJob(
    private val repository: StoreAccountApi,
    private val generation: Long,
    private val owner: CaptureViewModel,
    private val timestamp: Long,
    private val forced: Boolean,
) {
    @Suppress("TooGenericExceptionCaught", "SwallowedException")
    suspend operator fun invoke() {
        // Held outside the try so the catch can tell whether the failure came before or after the
        // policy fetch.
        var policy: MembershipPolicy? = null
        try {
            val fetched =
                withContext(Dispatchers.IO) {
                    ClientContractFetch(repository).invoke()
                }
            policy = fetched
            // The staleness check is repeated after each suspension, because the owner may start a
            // newer request while this one waits.
            if (generation != owner.policyGeneration.get() ||
                !owner.clock.isCurrent(timestamp) ||
                repository !== owner.apiClient
            ) {
                return
            }
            owner.publishedPolicy = fetched
            owner.refreshPolicy()
            // Forced runs clear deferredId without touching the error code; unforced runs with an
            // unpublished policy also set MEMBERSHIP_POLICY_NOT_PUBLISHED.
            if (forced || fetched.status != "published") {
                owner.deferredId.value = null
                if (!forced) owner.purchaseErrorCode.value = "MEMBERSHIP_POLICY_NOT_PUBLISHED"
                return
            }
            var errorCode: String? = fetched.purchaseError()
            val environment =
                if (owner.appConfig.environment == AppEnvironment.STAGING) "sandbox" else "production"
            // The channel is fixed to "direct", so the plan-item block below always runs.
            val channel = "direct"
            val plans =
                withContext(Dispatchers.IO) {
                    MembershipPlansFetch(repository, environment).invoke()
                }
            if (generation != owner.policyGeneration.get() ||
                !owner.clock.isCurrent(timestamp) ||
                repository !== owner.apiClient
            ) {
                return
            }
            owner.deferredId.value = plans
            // If any plan resolves against the policy, the error is cleared. Otherwise the
            // policy's error stays, or the plans' single distinct code is used. Example: codes [A,
            // A] give A; [A, B] or none give PURCHASE_CLIENT_NOT_READY.
            val resolvable = plans.items.any { PlanResolver.resolve(plans, fetched, it.productId) != null }
            if (resolvable) {
                errorCode = null
            } else if (errorCode == null) {
                errorCode =
                    plans.items.mapNotNull { it.errorCode }.distinct().singleOrNull()
                        ?: "PURCHASE_CLIENT_NOT_READY"
            }
            owner.purchaseErrorCode.value = errorCode
            if (channel == "direct") {
                owner.planItems.value = PlanMapper.toPlanItems(plans)
                owner.plansLoading.value = false
                // Reselects a plan from the new items, given the previous selection and the plan
                // context.
                owner.selectedPlanId.value =
                    PlanMapper.selectPlan(
                        owner.selectedPlanId.value,
                        owner.planItems.value,
                        owner.planContext.value,
                    )
            }
        } catch (e: CancellationException) {
            // Rethrown so cancellation still propagates instead of being swallowed by the generic
            // catch below.
            throw e
        } catch (e: Exception) {
            // Reset the plan state only while this request is still the current one.
            if (generation == owner.policyGeneration.get() &&
                owner.clock.isCurrent(timestamp) &&
                repository === owner.apiClient
            ) {
                owner.publishedPolicy = policy
                // A null policy means the policy fetch itself failed, so the policy state is
                // cleared and marked unavailable; otherwise the fetched policy is refreshed.
                if (policy == null) {
                    owner.policyState.value = null
                    owner.policyErrorCode.value = "MEMBERSHIP_POLICY_UNAVAILABLE"
                } else {
                    owner.refreshPolicy()
                }
                owner.deferredId.value = null
                // As on the success path, the purchase error code is set only for unforced runs.
                if (!forced) owner.purchaseErrorCode.value = "MEMBERSHIP_POLICY_UNAVAILABLE"
                owner.planItems.value = emptyList()
                owner.selectedPlanId.value = null
                owner.plansLoading.value = false
            }
        }
    }
}
