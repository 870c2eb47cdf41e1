package app.ui2

import com.brariria.capturestudio.R
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.capture.FileLogger

/**
 * Link actions: 0 shares the link through a chooser, 1 opens it, anything else opens it
 * after logging and ignores failures.
 */
class LinkActions private constructor(
    val kind: Int,
    val url: String?,
    val context: Context,
) : Function0<Unit> {

    /**
     * Without an explicit kind, the action opens the link (kind 1).
     */
    constructor(context: Context, url: String?) : this(1, url, context)

    constructor(context: Context, url: String?, kind: Int) : this(kind, url, context)

    override fun invoke() {
        when (kind) {
            0 -> {
                val url = url
                val ctx = context
                val text = ctx.getString(R.string.share_body, url)
                // The url is formatted into the share_body string, and the result becomes the
                // EXTRA_TEXT of the send intent.
                val send = Intent("android.intent.action.SEND")
                    .setType("text/plain")
                    .putExtra("android.intent.extra.SUBJECT", "Acme Suite")
                    .putExtra("android.intent.extra.TEXT", text)
                try {
                    ctx.startActivity(
                        Intent.createChooser(send, ctx.getString(R.string.share_upper))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                } catch (t: Throwable) {
                }
            }
            // Kind 1 ignores failures as well. An exception from startActivity, such as no
            // app handling the URL, does not reach the caller.
            1 -> {
                try {
                    val intent = Intent("android.intent.action.VIEW", Uri.parse(url))
                    context.startActivity(intent)
                } catch (t: Throwable) {
                }
            }
            else -> {
                val url = url
                val ctx = context
                FileLogger.info("Link", "Acme Connect -> website download page")
                try {
                    ctx.startActivity(Intent("android.intent.action.VIEW", Uri.parse(url)))
                } catch (t: Throwable) {
                }
            }
        }
    }
}
