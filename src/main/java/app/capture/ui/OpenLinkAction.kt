/*
 * Starts an ACTION_VIEW activity for one of three fixed URIs, chosen by kind. If starting it
 * throws, viewModel shows toastMessage instead.
 */
package app.capture.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.capture2.CaptureViewModel

/**
 * Simple action that opens an external link based on kind:
 * 0 = Play Store, 1 = Privacy Policy, else = Terms of Service.
 */
internal class OpenLinkAction(
    private val context: Context,
    private val viewModel: CaptureViewModel,
    private val toastMessage: String,
    private val kind: Int
) : kotlin.jvm.functions.Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> try {
                // The market URI is built from the app's own package name, so it points to this
                // app's store page. If no installed app handles the market scheme, the exception
                // falls to the toast.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}")))
            } catch (_: Exception) { viewModel.showToast(toastMessage) }
            // Every branch catches any Exception, so a failed launch never escapes invoke.
            1 -> try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/privacy")))
            } catch (_: Exception) { viewModel.showToast(toastMessage) }
            else -> try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/terms")))
            } catch (_: Exception) { viewModel.showToast(toastMessage) }
        }
    }
}
