/*
 * Runnable that passes one localized string resource, looked up through context, to onStatus;
 * every kind value resolves the same resource.
 */
package app.capture

import android.content.Context

/** 向 onStatus 上报本地化状态文本。 */
internal class StatusRunnable(
    private val onStatus: (String) -> Unit,
    private val context: Context,
    private val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> onStatus(context.getString(2131888197))
            else -> onStatus(context.getString(2131888197))
        }
    }
}
