/*
 * Opens web pages in an external viewer and reports a failure through the view model's showError.
 * The primary constructor stores context, view model, url string and kind; the secondary one takes
 * url before the view model and forwards them in primary order. invoke() switches on kind: kinds 0
 * and 1 open url directly and show a string resource on failure, kind 2 opens
 * HelpLinks.privacyUrl, and any other kind opens HelpLinks.baseUrl with /terms appended. Those
 * last two pass the url field's text to showError instead.
 */
package app.ui2

import android.content.Context
import android.content.Intent
import app.android.HelpLinks
import app.capture2.CaptureViewModel

class IntentLauncher(val context: Context, val viewModel: CaptureViewModel, val url: String, val kind: Int) : () -> Any? {

    constructor(context: Context, url: String, viewModel: CaptureViewModel, kind: Int) : this(context, viewModel, url, kind)

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val relative = this.context
                val signInRequest = this.url
                // runCatching catches any Throwable from parsing or startActivity, such as no
                // activity able to handle the intent, and only then is the error shown.
                val duration = kotlin.runCatching {
                    val accountUri = signInRequest
                    val copyUpsellIntent = android.net.Uri.parse(accountUri)
                    val viewIntent: Intent = Intent("android.intent.action.VIEW", copyUpsellIntent)
                    relative.startActivity(viewIntent)
                }
                if (duration.isFailure) {
                    val source = relative.getString(2131886141)
                    viewModel.showError(source)
                }

                return Unit
            }

            1 -> {
                val event = this.context
                val message = this.url
                val result = kotlin.runCatching {
                    val url = android.net.Uri.parse(message)
                    event.startActivity(Intent("android.intent.action.VIEW", url))
                }
                if (result.isFailure) {
                    val source = event.getString(2131886141)
                    viewModel.showError(source)
                }

                return Unit
            }

            2 -> {
                val cameraControls = this.context
                val checked = this.url
                // Only Exception is caught here, unlike the runCatching in kinds 0 and 1.
                try {
                    val url = HelpLinks.privacyUrl(cameraControls)
                    val grantResults = android.net.Uri.parse(url)
                    val accountDestroyedViaWeb: Intent = Intent("android.intent.action.VIEW", grantResults)
                    cameraControls.startActivity(accountDestroyedViaWeb)
                }
                catch (e: Exception) {
                    viewModel.showError(checked)
                }
                return Unit
            }

            else -> {
                val controls = this.context
                val verify = this.url
                try {
                    val suffix = HelpLinks.baseUrl(controls)
                    val viewTosIntent = android.net.Uri.parse("${suffix}/terms")
                    val recoveryWalletCreated: Intent = Intent("android.intent.action.VIEW", viewTosIntent)
                    controls.startActivity(recoveryWalletCreated)
                }
                catch (e: Exception) {
                    viewModel.showError(verify)
                    return Unit
                }
                return Unit
            }
        }
    }

}
