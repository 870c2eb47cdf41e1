/*
 * Suspends until the entitlement profile flow emits a value that NonEmptyListPredicate(2, null)
 * accepts, and returns that value.
 */
package app.capture


import app.capture2.CaptureViewModel
import app.entitlement2.EntitlementFlows
import kotlinx.coroutines.flow.first

@JvmName(name = "ioDispatchCoroutine")
internal suspend fun CaptureViewModel.ioDispatchCoroutine(): Any? {
    val flow = EntitlementFlows.profileFlow
    return flow.first(NonEmptyListPredicate(2, null))
}
