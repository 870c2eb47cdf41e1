/*
 * Dispatches on kind to view-model calls: kind 1 copies diagnostics and then shows the value as an
 * error, kinds 2 and 5+ apply a locale, and kinds 3 and 4 open a locale URL. Kinds 3 and up use
 * planId!!, so they need a non-null value; kind 2 passes it through as is.
 */
package app.ui2

import android.content.Intent
import android.net.Uri
import app.capture2.CaptureViewModel
import app.entitlement2.AccountPortalLinks
import app.entitlement2.Region
import app.ui3.AccountUrls

class ViewModelAction(
    val viewModel: CaptureViewModel,
    val planId: String?,
    val kind: Int,
) : Function0<Unit> {
    override fun invoke() {
        val viewmodel = viewModel
        val plan = planId
        when (kind) {
            0 -> openInvitePage(viewmodel, plan)
            1 -> {
                viewmodel.copyDiagnosticsToClipboard()
                viewmodel.showError(plan)
            }
            2 -> viewmodel.applyLocale(plan)
            3 -> viewmodel.openLocaleUrl(plan!!)
            4 -> viewmodel.openLocaleUrl(plan!!)
            else -> viewmodel.applyLocale(plan!!)
        }
    }

    // Opens the account invite page; flags the checkout state when no portal or browser is available.
    private fun openInvitePage(analysisUrlInput: CaptureViewModel, activationCode: String?) {
        AccountPortalLinks.SUPPORTED_LOCALES
        // The target comes from the activation code and the current Region in
        // setActiveSessionFlow. A null target stops here without starting anything.
        val target = AccountUrls.buildAccountUrlsOrDefault(
            activationCode,
            analysisUrlInput.setActiveSessionFlow.getValue() as Region?,
        )
        if (target == null) {
            analysisUrlInput.checkoutState.i(null, true)
            return
        }
        try {
            // lastStartedId is set before startActivity and reset to null if launching throws, so
            // it stays non-null only after a launch that did not throw.
            analysisUrlInput.lastStartedId = analysisUrlInput.clock.current
            analysisUrlInput.context().startActivity(
                Intent(
                    "android.intent.action.VIEW",
                    Uri.parse(b7.h_2.G(target.portalUrl, "/activate") + "/account/invite"),
                ).addFlags(268435456),
            )
        } catch (_: Exception) {
            analysisUrlInput.lastStartedId = null
            analysisUrlInput.checkoutState.i(null, true)
        }
    }
}
