/*
 * Asks the owner's billing service to revoke the stored tokens for the given detached session.
 */
package app.capture


import app.capture2.CaptureViewModel
import app.entitlement2.DetachedAccountSession

class PurchaseRefreshTask(
    private val owner: CaptureViewModel,
    private val request: DetachedAccountSession
) {
    suspend fun run() {
        owner.billingService.revokeStoredTokens(request)
    }
}
