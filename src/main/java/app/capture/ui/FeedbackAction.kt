/*
 * Runs one feedback or external-navigation action chosen by kind: a device-support toast, opening
 * the pro page, opening the store listing, or composing a support email. The secondary constructor
 * always selects kind 0.
 */
package app.capture.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.capture.DeviceSupport
import app.capture2.CaptureViewModel

/**
 * FeedbackAction - 提示与外部跳转操作
 */
class FeedbackAction(
    val viewModel: CaptureViewModel,
    val context: Context,
    val kind: Int
) : () -> Unit {
    constructor(context: Context, viewModel: CaptureViewModel) : this(viewModel, context, 0)

    override fun invoke() {
        when (kind) {
            0 -> {
                // Picks one of two strings depending on whether DeviceSupport reports this device
                // as supported.
                val string = context.getString(if (DeviceSupport.isSupported(context)) 2131886267 else 2131886277)
                viewModel.showToast(string)
            }
            1 -> {
                viewModel.markProPageOpened()
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://capture.example/pro")))
            }
            2 -> {
                // The review is marked as prompted before the launch, so it counts even when no
                // app handles the intent and the fallback toast appears.
                viewModel.markReviewPrompted()
                try {
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
                    )
                } catch (e: Exception) {
                    val string = context.getString(2131887426)
                    viewModel.showToast(string)
                }
            }
            else -> {
                // Also marks the review as prompted. Unlike the store branch, a failed mail launch
                // is ignored silently.
                viewModel.markReviewPrompted()
                val uri = "mailto:support@capture.example?subject=" + Uri.encode("Capture App Feedback")
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                    context.startActivity(intent)
                } catch (_: Exception) {
                }
            }
        }
    }
}
