/*
 * Restores the purchase session. It waits for the entitlement state to qualify, refreshes the
 * entitlement, and resets the profile on success. On failure it logs the failure code and shows a
 * session-expired message for re-auth codes. A purchase verification follows either outcome, and
 * cameraFlag is set to true in finally whether the steps succeed or throw.
 */
package app.capture


import app.capture2.CaptureViewModel
import app.entitlement2.AuthErrorCodes
import app.entitlement2.ErrorCodes
import app.entitlement2.Failed
import app.capture.FileLogger
import com.brariria.capturestudio.R
import kotlinx.coroutines.flow.first

class RestoreSessionAction(
    private val viewModel: CaptureViewModel,
) {
    suspend operator fun invoke() {
        val workbenchDraft = viewModel.cameraFlag
        val checkout = viewModel.billingService
        // Suspends until entitlementState emits a value that ReadyLambda accepts.
        viewModel.entitlementState.first(ReadyLambda(2, null))
        try {
            val ready = checkout.refreshEntitlement()
            if (ready) {
                viewModel.resetProfile()
            } else {
                (checkout.publicState.value as? Failed)?.code?.also { resolved ->
                    val parsed = ErrorCodes.validateErrorCode(resolved)
                    // Codes that validateErrorCode does not recognise are logged as "OTHER".
                    FileLogger.info("Account", "Session restore failed code=${parsed ?: "OTHER"}")
                    if (resolved in AuthErrorCodes.reauthErrorCodes) {
                        viewModel.showError(
                            viewModel.getString2(R.string.purchase_session_expired)
                        )
                    }
                }
            }
            viewModel.verifyPurchase(null)
        } finally {
            workbenchDraft.value = true
        }
    }
}
