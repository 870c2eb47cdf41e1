/*
 * Routes screen-share role switches and stop actions, asking for confirmation when an action would
 * interrupt a running share or receive session. requestAction decides whether to ask or to act,
 * and applyAction performs the action.
 */
package app.ui2

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import app.pairing.ScreenShareReceiver
import com.brariria.capturestudio.screenshare.ScreenShareService

class RoleSwitcher(
    val context: Context,
    val receiver: ScreenShareReceiver,
    val sessionState: SettingsStore,
    val sharingEnabled: MutableState<Boolean>,
    val receivingEnabled: MutableState<Boolean>,
    val onRoleChanged: (ShareMode) -> Unit,
    val canSwitchRole: () -> Boolean,
    val onDismiss: () -> Unit,
) {
    fun applyAction(action: ShareAction) {
        // Role switches are refused whenever canSwitchRole returns false. The check is repeated in
        // both methods, so a switch that reaches applyAction is checked again there.
        if (action == ShareAction.SWITCH_TO_SHARE || action == ShareAction.SWITCH_TO_RECEIVE) {
            if (!canSwitchRole()) return
        }
        // Any pending debounced value is cleared before every action, including dismiss.
        sessionState.debouncer.pending = null
        when (action) {
            ShareAction.SWITCH_TO_SHARE -> {
                // Switching to share disconnects the receiver, and switching to receive stops the
                // share service, so the old role is ended first.
                receiver.disconnect(true, true, false)
                onRoleChanged(ShareMode.SHARE)
            }
            ShareAction.SWITCH_TO_RECEIVE -> {
                context.stopService(Intent(context, ScreenShareService::class.java))
                onRoleChanged(ShareMode.RECEIVE)
            }
            ShareAction.STOP_SHARE -> {
                context.stopService(Intent(context, ScreenShareService::class.java))
            }
            ShareAction.DISCONNECT_RECEIVER -> {
                receiver.disconnect(true, true, false)
            }
            ShareAction.DISMISS -> {
                onDismiss()
            }
        }
    }

    fun requestAction(action: ShareAction) {
        if (action == ShareAction.SWITCH_TO_SHARE || action == ShareAction.SWITCH_TO_RECEIVE) {
            if (!canSwitchRole()) return
        }
        val sharing = sharingEnabled.value
        val receiving = receivingEnabled.value
        // Ask for confirmation when the action would interrupt an active session
        val active = when (action) {
            ShareAction.SWITCH_TO_SHARE -> receiving
            ShareAction.STOP_SHARE -> sharing
            ShareAction.SWITCH_TO_RECEIVE -> sharing
            ShareAction.DISCONNECT_RECEIVER -> receiving
            ShareAction.DISMISS -> false
        }
        if (active) {
            // In the active case the action is only stored in errorMessage; nothing is applied
            // here.
            sessionState.errorMessage.value = action
        } else {
            applyAction(action)
        }
    }
}
