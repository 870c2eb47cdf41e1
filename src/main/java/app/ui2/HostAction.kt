/*
 * Runs one of three capture-screen actions with no arguments, chosen by `kind`. Kind 0 resets the
 * HUD offset and shows a toast. Kind 1 returns a Boolean that says whether the action may proceed.
 * Any other kind opens the app's store page.
 */
package app.ui2

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.capture2.CaptureViewModel
import com.brariria.capturestudio.R

class HostAction(
    val host: CaptureViewModel,
    val context: Context,
    val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                host.resetHudOffset()
                host.showToast(context.getString(R.string.alert_5_Livec))
                return kotlin.Unit
            }
            1 -> {
                val battery = host.batteryMode.value as Boolean
                val paused = host.isRecordingPaused.value as Boolean
                // The action is allowed only when battery mode and recording pause are both off.
                // When it is blocked, a toast is shown and false is returned.
                val allowed = !battery && !paused
                if (!allowed) {
                    host.showToast(context.getString(R.string.m_5_network))
                }
                return allowed
            }
            else -> {
                // The prompt is marked before the launch, so it is recorded even if no store app
                // handles the intent.
                host.markReviewPrompted()
                try {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=${context.packageName}")
                    )
                    context.startActivity(intent)
                } catch (e: Exception) {
                    host.showToast(context.getString(R.string.m_5_store))
                }
                return kotlin.Unit
            }
        }
    }
}
