/*
 * Packages a numbered CaptureViewModel UI action as a no-argument function. The integer chosen at
 * construction selects a branch of invoke. That branch casts the stored receiver to
 * CaptureViewModel and then changes its state or calls one of its methods. The name and signature
 * handed to the superclass describe a referenced method, but invoke dispatches on action alone.
 * Most branches return Unit; action 7 returns the view model's link-receive check, which is why
 * the type is Function0<Any?>. Action 9 carries the most logic: it answers a pending link receive
 * after a chain of checks and a token comparison under the session lock.
 */
package app.ui2

import android.util.Log
import androidx.lifecycle.viewModelScope
import app.capture2.CaptureViewModel
import capture.ReceiveTask
import kotlin.jvm.internal.j_2
import link.LinkStatus
import membership.GateAction
import model.MainScreen
import model.ThermalLevel
import java.util.Locale

class CaptureActionReference : j_2, Function0<Any?> {

    /**
     * Selects the branch of invoke. Any value with no branch of its own falls to the else branch,
     * which hides the tip just as action 26 does.
     */
    val action: Int

    /**
     * Passes the reference details through to the superclass. Note that super takes flags as its
     * second argument while this constructor takes it sixth.
     */
    constructor(
        arity: Int,
        receiver: Any?,
        owner: Class<*>,
        name: String,
        signature: String,
        flags: Int,
        action: Int
    ) : super(arity, flags, owner, receiver, name, signature) {
        this.action = action
    }

    /**
     * Fixes the action to 11 and uses the wakeHudFromHidden name, so invoke restores the HUD.
     */
    constructor(viewModel: CaptureViewModel) : super(
        0,
        0,
        CaptureViewModel::class.java,
        viewModel,
        "wakeHudFromHidden",
        "wakeHudFromHidden()V"
    ) {
        action = 11
    }

    /**
     * Arity and flags are 0. The name and signature come from referenceName and
     * referenceSignature, which tell apart only actions 6 and 7 and give openVideoSources for
     * every other value.
     */
    constructor(receiver: Any?, action: Int) : super(
        0,
        0,
        CaptureViewModel::class.java,
        receiver,
        referenceName(action),
        referenceSignature(action)
    ) {
        this.action = action
    }

    /**
     * Each call rereads receiver and casts it, so a receiver that is not a CaptureViewModel makes
     * the cast throw ClassCastException.
     */
    override fun invoke(): Any? {
        when (this.action) {
            0 -> {
                val viewModel = receiver as CaptureViewModel
                viewModel.overlayVisible.value = false
                return Unit
            }
            1 -> {
                val viewModel = receiver as CaptureViewModel
                viewModel.overlayVisible.value = false
                return Unit
            }
            2 -> {
                (receiver as CaptureViewModel).dismissDialog()
                return Unit
            }
            3 -> {
                val viewModel = receiver as CaptureViewModel
                viewModel.dismissDialog()
                viewModel.openScreen(MainScreen)
                return Unit
            }
            4 -> {
                (receiver as CaptureViewModel).dismissDialog()
                return Unit
            }
            5 -> {
                (receiver as CaptureViewModel).dismissPrompt()
                return Unit
            }
            6 -> {
                (receiver as CaptureViewModel).toggleDirectorPanel()
                return Unit
            }
            7 -> {
                // This is the only branch whose result is not Unit: the Boolean from
                // canStartBraririaLinkReceive is returned as is.
                return (receiver as CaptureViewModel).canStartBraririaLinkReceive()
            }
            8 -> {
                val viewModel = receiver as CaptureViewModel
                // Drops the pending receive request without answering it; action 10 clears the
                // same two fields.
                viewModel.pendingReceiveChoice.value = null
                viewModel.pendingReceiveToken = null
                return Unit
            }
            9 -> {
                // Answers a pending link receive once nothing else is running
                val viewModel = receiver as CaptureViewModel
                // Both the choice and its token must be present. If either is null, nothing
                // happens and the pending state is left as it was.
                val choice = viewModel.pendingReceiveChoice.value
                if (choice != null) {
                    val accept: Boolean = choice
                    val token = viewModel.pendingReceiveToken
                    if (token != null) {
                        val expectedToken: Long = token
                        // The request is cleared before any of the checks below. So if a check
                        // fails, the request is gone and no message is shown.
                        viewModel.pendingReceiveChoice.value = null
                        viewModel.pendingReceiveToken = null
                        val receiveJob = viewModel.receiveJob
                        // Stays true unless the token comparison under the session lock fails.
                        var claimed = true
                        if ((receiveJob == null || !receiveJob.b()) &&
                            (!viewModel.recording.value && !viewModel.streaming.value)
                        ) {
                            val captureJob = viewModel.captureJob
                            // Every condition must hold: captureJob is null or its b() is false,
                            // no countdown is above zero, the view model is neither busy nor
                            // shutting down, no dialog is open, the camera is idle and the shared
                            // LinkStatus is not busy.
                            if ((captureJob == null || !captureJob.b()) &&
                                (viewModel.activeCountdown.value <= 0 &&
                                    !viewModel.busy.value &&
                                    !viewModel.shuttingDown &&
                                    viewModel.activeDialog == null &&
                                    viewModel.camera.state.value.isIdle() &&
                                    !LinkStatus.state.value.isBusy())
                            ) {
                                // The storage and thermal checks apply only when accepting; a
                                // decline skips both and goes straight to the token check. For
                                // example, accept true with full storage shows a message and
                                // starts nothing.
                                if (accept && viewModel.storageStatus.isFull) {
                                    viewModel.showMessage(viewModel.getString(2131886816))
                                } else if (accept && viewModel.thermalWarningsEnabled.value &&
                                    viewModel.thermalLevel.value == ThermalLevel.CRITICAL
                                ) {
                                    viewModel.showMessage(viewModel.getString(2131886827))
                                } else {
                                    val session = viewModel.receiveSession
                                    // The compare and the reset sit inside one synchronized block.
                                    // This stops any other code that locks session.lock from
                                    // changing the token between the check and the reset.
                                    synchronized(session.lock) {
                                        // Example: the request carried token 42 but the session
                                        // now holds 43. Then claimed becomes false, the session is
                                        // not reset, and a message is shown instead of a job.
                                        if (session.token.get() != expectedToken) {
                                            claimed = false
                                        } else {
                                            session.reset(true, true, false)
                                        }
                                    }
                                    if (!claimed) {
                                        viewModel.showMessage(viewModel.getString(2131888142))
                                    } else {
                                        // The token is read after reset, so the task gets whatever
                                        // token the session holds once reset has run; this value
                                        // is not compared with expectedToken.
                                        val currentToken = viewModel.receiveSession.token.get()
                                        // ReceiveTask gets the view model, that token and the
                                        // accept flag. The value returned by d7.y_2.t is kept in
                                        // receiveJob, which the checks above consult on the next
                                        // call.
                                        viewModel.receiveJob = d7.y_2.t(
                                            viewModel.viewModelScope,
                                            null,
                                            ReceiveTask(viewModel, currentToken, accept, null),
                                            3
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                return Unit
            }
            10 -> {
                val viewModel = receiver as CaptureViewModel
                viewModel.pendingReceiveChoice.value = null
                viewModel.pendingReceiveToken = null
                return Unit
            }
            11 -> {
                val viewModel = receiver as CaptureViewModel
                // Puts the HUD back in mode 0 both in memory and in prefs under the hudMode key,
                // then calls scheduleHudAutoHide.
                viewModel.hudMode.value = 0
                viewModel.hudVisible.value = true
                viewModel.prefs.edit().putInt("hudMode", 0).apply()
                viewModel.scheduleHudAutoHide()
                return Unit
            }
            12 -> {
                (receiver as CaptureViewModel).dismissBanner()
                return Unit
            }
            13 -> {
                (receiver as CaptureViewModel).confirmBanner()
                return Unit
            }
            14 -> {
                (receiver as CaptureViewModel).dismissBanner()
                return Unit
            }
            15 -> {
                (receiver as CaptureViewModel).confirmBanner()
                return Unit
            }
            16 -> {
                (receiver as CaptureViewModel).openPlanPage(null)
                return Unit
            }
            17 -> {
                val infoOverlay = (receiver as CaptureViewModel).showInfoOverlay
                // Flips the current value, so two calls in a row restore it.
                infoOverlay.value = !infoOverlay.value
                return Unit
            }
            18 -> {
                val viewModel = receiver as CaptureViewModel
                // Only an UPGRADE gate with a non-null tier opens the plan page. Any other gate,
                // or no gate, does nothing.
                val gate = viewModel.membershipGate.value
                if (gate != null) {
                    val upgrade = GateAction.UPGRADE
                    if (gate.action == upgrade) {
                        val tier = gate.tier
                        if (tier != null) {
                            // Locale.ROOT keeps the lowercased tier name in the log the same
                            // whatever the device locale.
                            val tierName = tier?.name?.lowercase(Locale.ROOT) ?: "none"
                            Log.i(
                                "CaptureViewModel",
                                "[Membership] Plan page opened from gate key=${gate.key} tier=$tierName"
                            )
                            viewModel.openPlanPage(tier)
                        }
                    }
                }
                return Unit
            }
            19 -> {
                (receiver as CaptureViewModel).closeMembershipPrompt()
                return Unit
            }
            20 -> {
                (receiver as CaptureViewModel).closeMembershipPrompt()
                return Unit
            }
            21 -> {
                val viewModel = receiver as CaptureViewModel
                // Clears the gate before refreshEntitlements runs.
                viewModel.membershipGate.value = null
                viewModel.refreshEntitlements()
                return Unit
            }
            22 -> {
                (receiver as CaptureViewModel).closeWhatsNew()
                return Unit
            }
            23 -> {
                (receiver as CaptureViewModel).closeWhatsNew()
                return Unit
            }
            24 -> {
                val viewModel = receiver as CaptureViewModel
                // The tip key is passed to c3.b_2.r only when present, but nextTip runs either
                // way; action 25 does the same.
                val tipKey = viewModel.currentTipKey
                if (tipKey != null) {
                    c3.b_2.r(viewModel.tipPrefs, tipKey, true)
                }
                viewModel.nextTip()
                return Unit
            }
            25 -> {
                val viewModel = receiver as CaptureViewModel
                val tipKey = viewModel.currentTipKey
                if (tipKey != null) {
                    c3.b_2.r(viewModel.tipPrefs, tipKey, true)
                }
                viewModel.nextTip()
                return Unit
            }
            26 -> {
                val viewModel = receiver as CaptureViewModel
                viewModel.tipVisible.value = false
                return Unit
            }
            27 -> {
                val viewModel = receiver as CaptureViewModel
                val tipVisible = viewModel.tipVisible
                val visible: Boolean = tipVisible.value
                // Only a visible tip is hidden and reported through tipDismissed.p. Repeat calls
                // while the tip is hidden send nothing more.
                if (visible) {
                    tipVisible.value = false
                    viewModel.tipDismissed.p(Unit)
                }
                return Unit
            }
            else -> {
                val viewModel = receiver as CaptureViewModel
                viewModel.tipVisible.value = false
                return Unit
            }
        }
    }

    companion object {
        // Name and JVM signature of the referenced CaptureViewModel method for the two-argument constructor
        private fun referenceName(action: Int): String = when (action) {
            6 -> "toggleDirectorPanel"
            7 -> "canStartBraririaLinkReceive"
            else -> "openVideoSources"
        }

        /**
         * Must agree with referenceName for the same action. The trailing V marks a void return
         * and Z a boolean one, matching action 7 returning a Boolean.
         */
        private fun referenceSignature(action: Int): String = when (action) {
            6 -> "toggleDirectorPanel()V"
            7 -> "canStartBraririaLinkReceive()Z"
            else -> "openVideoSources()V"
        }
    }
}
