/*
 * Starts a capture session as a suspend step. It first optionally refreshes billing and switches
 * the region, then runs the wrapped step. It reports a billing failure and hands off to purchase
 * handling only if the scope and session are still current.
 */
package app.capture


import app.capture2.CaptureViewModel
import app.entitlement2.Region
import app.entitlement2.Failed
import com.brariria.capturestudio.entitlement.AccountError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

class SessionStartCoroutine(
    val owner: CaptureViewModel,
    val request: Region,
    val parent: suspend () -> Unit,
    val gate: CoroutineScope,
    val sessionId: Long,
) : suspend () -> Unit {

    override suspend fun invoke() {
        // Billing is refreshed only while the adjustment state is false.
        if (!owner.adjustmentState.value) {
            owner.billingService.refresh()
        }
        // A failed region switch posts the region-mismatch code and skips the wrapped step
        // entirely.
        if (!owner.switchRegion(request)) {
            owner.lifecycleState.post(AccountError.REGION_MISMATCH.spec.code)
            return
        }

        // Remember the account before running the wrapped step.
        val accountId = owner.accountSource.current()?.accountId
        parent()
        // After the wrapped step resumes, a cancelled scope or a newer session id abandons this
        // start.
        if (!gate.isActive) return
        if (sessionId != owner.sessionCounter) return
        // Only a Failed billing status posts its code, and purchase handling still runs
        // afterwards.
        val failure = owner.billingService.status.flow.value as? Failed
        if (failure != null) {
            owner.lifecycleState.post(failure.code)
        }
        // Receives the account id read before the wrapped step, which may be null.
        CaptureViewModel.handlePurchase(owner, accountId)
    }
}
