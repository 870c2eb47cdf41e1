/*
 * Starts an EMAIL_VERIFY third-party login on the billing service with an EntitlementCallLambda
 * carrying email and code.
 */
package app.capture


import app.capture2.CaptureViewModel
import app.entitlement2.EntitlementCallLambda

internal suspend fun verifyEmailCoroutine(viewModel: CaptureViewModel, email: String, code: String) {
    viewModel.billingService.startThirdPartyLogin("EMAIL_VERIFY", EntitlementCallLambda(viewModel.billingService, email, code, null, 0))
}
