/*
 * Wraps one call as a one-argument function object. Each constructor fixes the receiver and the
 * reference's owner, name and signature, and invoke picks the real call from switchId, casting
 * receiver and argument to what that branch expects. Void targets return Unit and the rest return
 * their result. Two private helpers hold the longer branches: one turns a key event into inserted
 * text or a bound editing command on a TextInputKeyProcessor, the other folds a frame visibility
 * sample into a ScreenShareReceiver's session stats and published state under its lock.
 */
package app.capture


import app.capture2.CaptureViewModel
import android.view.KeyCharacterMap
import android.view.KeyEvent
import app.commands.KeyCommandAction
import app.core.AppLogger
import app.editing.InsertTextCommand
import app.effects.StrengthController
import app.entitlement2.AccountEndpoint
import app.entitlement2.AccountEndpointResolver
import app.entitlement2.AccountRegion
import app.entitlement2.MembershipSnapshot
import app.entitlement2.PaidFeature
import app.keyinput.KeyEvents
import app.keyinput.KeyInputEvent
import app.pairing.FrameVisibility
import app.pairing.ReceiverStatus
import app.pairing.ScreenShareReceiver
import app.pairing.parsePairingValue
import app.prefs.writeBooleanPreference
import app.selection.PreparedEdit
import app.textfield.TextInputKeyProcessor
import app.ui2.RoleSwitcher
import app.ui2.ShareAction
import java.security.SecureRandom
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Ref

/**
 * Bound function reference of arity one; [switchId] selects which target member [invoke] calls.
 */
class ReferenceInvoker(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val switchId: Int
) : FunctionReference(arity, receiver, owner, name, signature, flags), Function1<Any?, Any?> {

    /**
     * Binds the StrengthController object as receiver with switchId 8, the branch that passes a
     * Float to setStrength.
     */
    constructor() : this(
        1, StrengthController, StrengthController::class.java, "setStrength", "setStrength(F)V", 0, 8
    )

    /**
     * Index becomes switchId and also picks the descriptive strings: 20, 22 and 23 name
     * ScreenShareReceiver.setVolume, 21 CaptureViewModel.setVolume, 24 notifyVisibleFrameSample,
     * 25 setExternalDisplayEnabled, and any other index falls back to
     * AccountEndpointResolver.resolve. invoke dispatches on the index alone, not on these strings.
     */
    constructor(target: Any?, index: Int) : this(
        1,
        target,
        when (index) {
            20, 22, 23, 24 -> ScreenShareReceiver::class.java
            21, 25 -> CaptureViewModel::class.java
            else -> AccountEndpointResolver::class.java
        },
        when (index) {
            20, 21, 22, 23 -> "setVolume"
            24 -> "notifyVisibleFrameSample"
            25 -> "setExternalDisplayEnabled"
            else -> "resolve"
        },
        when (index) {
            20, 21, 22, 23 -> "setVolume(F)V"
            24 -> "notifyVisibleFrameSample(Z)V"
            25 -> "setExternalDisplayEnabled(Z)V"
            else -> "resolve(Lcom/brariria/capturestudio/entitlement/AccountRegion;)Lcom/brariria/capturestudio/entitlement/AccountEndpoint;"
        },
        0,
        index
    )

    /**
     * A receiver or argument of the wrong type for the chosen branch fails with
     * ClassCastException; a switchId outside 0..28 reaches the last branch, which treats the
     * argument as a nullable Long.
     */
    override fun invoke(p1: Any?): Any? {
        return when (switchId) {
            0 -> {
                (receiver as CaptureViewModel).showError(p1 as String)
                Unit
            }
            1 -> {
                (receiver as CaptureViewModel).showError(p1 as String)
                Unit
            }
            // Branches 2, 3, 4, 5, 7 and 14 return the target's result instead of Unit.
            2 -> (receiver as AccountEndpointResolver).resolve(p1 as AccountRegion)
            3 -> CaptureViewModel.makeAccountClient(p1 as AccountEndpoint)
            4 -> onCapturedKeyEvent(p1 as KeyInputEvent)
            5 -> parsePairingValue(p1 as String)
            6 -> {
                (receiver as SecureRandom).nextBytes(p1 as ByteArray)
                Unit
            }
            7 -> (receiver as SecureRandom).nextInt(p1 as Int)
            8 -> {
                StrengthController.setStrength(p1 as Float)
                Unit
            }
            9 -> {
                (receiver as CaptureViewModel).adjustBrightness(p1 as Float)
                Unit
            }
            10 -> {
                (receiver as CaptureViewModel).adjustContrast(p1 as Float)
                Unit
            }
            11 -> {
                (receiver as CaptureViewModel).setBrightnessAdjustment(p1 as Float)
                Unit
            }
            12 -> {
                (receiver as CaptureViewModel).setExternalDisplayEnabled(p1 as Boolean)
                Unit
            }
            13 -> {
                (receiver as CaptureViewModel).requestModeSwitchTo(p1 as CaptureViewModel.RecordingMode)
                Unit
            }
            14 -> (receiver as MembershipSnapshot).hasEntitlement(p1 as String)
            15 -> {
                (receiver as RoleSwitcher).requestAction(p1 as ShareAction)
                Unit
            }
            16 -> {
                (receiver as RoleSwitcher).requestAction(p1 as ShareAction)
                Unit
            }
            17 -> {
                val enabled = p1 as Boolean
                val viewModel = receiver as CaptureViewModel
                // Persists before updating the observable state, the reverse of the order used by
                // branches 18 and 19.
                writeBooleanPreference(viewModel.preferences, "media.organizeByDate.v1", enabled)
                viewModel.organizeMediaByDateState.value = enabled
                Unit
            }
            18 -> {
                val enabled = p1 as Boolean
                val viewModel = receiver as CaptureViewModel
                // With the feature locked, only an upgrade request is made; state, preference and
                // overlay stay unchanged.
                if (!CaptureViewModel.isFeatureUnlocked(viewModel, "capture.watermark_removal")) {
                    viewModel.requestUpgrade("watermark", PaidFeature.WATERMARK_REMOVAL)
                } else {
                    viewModel.outputWatermarkState.value = enabled
                    writeBooleanPreference(viewModel.preferences, "outputWatermarkEnabled", enabled)
                    // Evaluated only after the toggle's state and preference are written.
                    viewModel.cameraController.overlay.hideWatermark = !viewModel.shouldShowWatermark()
                }
                Unit
            }
            19 -> {
                val enabled = p1 as Boolean
                val viewModel = receiver as CaptureViewModel
                viewModel.directorStopOnHighTemperatureState.value = enabled
                writeBooleanPreference(viewModel.preferences, "directorStopOnHighTemperature", enabled)
                Unit
            }
            20 -> {
                (receiver as ScreenShareReceiver).setVolume(p1 as Float)
                Unit
            }
            21 -> {
                (receiver as CaptureViewModel).setVolume(p1 as Float)
                Unit
            }
            22 -> {
                (receiver as ScreenShareReceiver).setVolume(p1 as Float)
                Unit
            }
            23 -> {
                (receiver as ScreenShareReceiver).setVolume(p1 as Float)
                Unit
            }
            24 -> {
                notifyVisibleFrameSample(receiver as ScreenShareReceiver, p1 as Boolean)
                Unit
            }
            25 -> {
                (receiver as CaptureViewModel).setExternalDisplayEnabled(p1 as Boolean)
                Unit
            }
            26 -> {
                (receiver as CaptureViewModel).setVolume(p1 as Float)
                Unit
            }
            27 -> {
                (receiver as CaptureViewModel).requestCapture(p1 as Boolean)
                Unit
            }
            28 -> {
                (receiver as CaptureViewModel).requestCapture(p1 as Boolean)
                Unit
            }
            else -> {
                (receiver as CaptureViewModel).clearPendingAction(p1 as Long?)
                Unit
            }
        }
    }

    /**
     * Returns whether the key was consumed. A printable key-down becomes an InsertTextCommand
     * applied only to an editable field; any other key-down is looked up in keyBindings and run
     * against a snapshot of the current value. Key-ups, unbound keys and text-changing input on a
     * read-only field return false.
     */
    private fun onCapturedKeyEvent(event: KeyInputEvent): Boolean {
        val nativeEvent = event.nativeEvent
        val processor = receiver as TextInputKeyProcessor
        var handled = true
        val commitCommand: InsertTextCommand? =
            if (nativeEvent.action == KeyEvent.ACTION_DOWN && !Character.isISOControl(nativeEvent.unicodeChar)) {
                val deadKeys = processor.deadKeys
                val unicodeChar = nativeEvent.unicodeChar
                val codePoint: Int? = if ((unicodeChar and KeyCharacterMap.COMBINING_ACCENT) != 0) {
                    // Dead key: remember the accent and wait for the next key.
                    deadKeys.pendingDeadChar = unicodeChar and KeyCharacterMap.COMBINING_ACCENT_MASK
                    // A dead key produces no text, so it also continues to the key-binding branch
                    // below.
                    null
                } else {
                    val pendingDeadChar = deadKeys.pendingDeadChar
                    if (pendingDeadChar != null) {
                        deadKeys.pendingDeadChar = null
                        // getDeadChar returns 0 when the accent has no combined form with this
                        // character; the plain character is then inserted and the accent is lost,
                        // since pendingDeadChar was already cleared.
                        val combined = KeyCharacterMap.getDeadChar(pendingDeadChar, unicodeChar)
                        if (combined == 0) unicodeChar else combined
                    } else {
                        unicodeChar
                    }
                }
                if (codePoint != null) {
                    InsertTextCommand(StringBuilder().appendCodePoint(codePoint).toString(), 1)
                } else {
                    null
                }
            } else {
                null
            }
        val selectionCache = processor.selectionCache
        val editable = processor.isEditable
        if (commitCommand != null) {
            if (editable) {
                processor.applyCommands(listOf(commitCommand))
                // Resets cachedX so later commands using selectionCache do not start from a value
                // recorded before this insertion.
                selectionCache.cachedX = null
            } else {
                handled = false
            }
        } else if (KeyEvents.typeOf(nativeEvent) == 2) { // 2: key down
            val command = processor.keyBindings.commandFor(nativeEvent)
            // commandFor returns 0 for an event with no binding, which counts as not handled.
            if (command != 0) {
                // Commands 18..25 and 44..48 change the text and need an editable field.
                val changesText = when (command) {
                    in 1..17, in 26..43 -> false
                    in 18..25, in 44..48 -> true
                    else -> throw NullPointerException()
                }
                // Commands that leave the text alone, such as 1..17, run even on a read-only
                // field.
                if (!changesText || editable) {
                    // KeyCommandAction receives this flag and may clear it, so the return value
                    // reports whether the command consumed the key.
                    val consumed = Ref.BooleanRef()
                    consumed.element = true
                    val action = KeyCommandAction(command, processor, consumed)
                    val layout = processor.fieldState.currentLayout()
                    val value = processor.currentValue
                    // The action mutates this PreparedEdit; comparing it with the untouched value
                    // afterwards shows whether anything changed.
                    val edit = PreparedEdit(value, processor.offsetMap, layout, selectionCache)
                    action.invoke(edit)
                    // onValueChange fires only when text or selection actually changed; other
                    // fields come from the current value via copy.
                    if (edit.selection != value.selection || edit.text != value.text) {
                        processor.onValueChange.invoke(value.copy(text = edit.text, selection = edit.selection))
                    }
                    // Set after every bound command that ran, changed or not; skipped when there
                    // is no undoTracker.
                    processor.undoTracker?.forceCheckpoint = true
                    handled = consumed.element
                } else {
                    handled = false
                }
            } else {
                handled = false
            }
        } else {
            handled = false
        }
        return handled
    }

    /**
     * The first locked block takes the session only if it is the active one and connected. The
     * lock is then released and retaken, so both checks are repeated before any write in case the
     * session changed in between; returning inside synchronized leaves the function and releases
     * the lock.
     */
    private fun notifyVisibleFrameSample(target: ScreenShareReceiver, visible: Boolean) {
        val session = synchronized(target.lock) {
            val current = target.currentSession
            if (current != null) {
                val id = current.id
                val activeId = target.activeSessionId.get()
                val connectedSince = target.state.value.connectedSince
                if (id != activeId || connectedSince <= 0L) null else current
            } else {
                null
            }
        }
        if (session == null) return
        synchronized(target.lock) {
            val id = session.id
            val activeId = target.activeSessionId.get()
            val connectedSince = target.state.value.connectedSince
            if (id != activeId || connectedSince <= 0L) return
            val previous = session.frameStats
            // Samples arriving before any frame was counted leave the stats unchanged, though the
            // state is still republished below.
            val updated = if (previous.frameCount <= 0L) {
                previous
            } else {
                val current = previous.visibility
                val hasVideo = current.hasVisibleVideo
                // Each sample resets the opposite streak to 0. Example: visible, visible, black,
                // visible gives visible streaks 1, 2, then 0 with black 1, then 1 again, so video
                // is not confirmed; three visible samples in a row set hasVisibleVideo, and later
                // black samples keep it set.
                val next = if (visible) {
                    // Three visible samples in a row confirm video.
                    var streak = current.visibleSamples + 1
                    if (streak > 3) {
                        streak = 3
                    }
                    FrameVisibility(streak, 0, hasVideo || streak >= 3, false)
                } else {
                    // Eight black samples in a row mark the surface as black.
                    var streak = current.blackSamples + 1
                    if (streak > 8) {
                        streak = 8
                    }
                    // One visible sample clears isBlack again, while eight black samples in a row
                    // are needed to set it.
                    FrameVisibility(0, streak, hasVideo, streak >= 8)
                }
                previous.copy(visibility = next)
            }
            session.frameStats = updated
            val state = target.state
            val visibility = updated.visibility
            // hasVisibleVideo never turns false inside this helper, so once video is confirmed the
            // status stays STREAMING here even while surfaceBlack is true.
            state.value = state.value.copy(
                status = if (visibility.hasVisibleVideo) ReceiverStatus.STREAMING else ReceiverStatus.WAITING_FOR_VIDEO,
                surfaceBlack = visibility.isBlack
            )
            if (!session.firstFrameReported && updated.visibility.hasVisibleVideo &&
                target.isSessionInForeground(session)
            ) {
                val logger = AppLogger
                logger.info("PeerStreamReceiver", "session=${session.label} first_visible_video_frame")
                val recovery = target.foregroundRecovery
                // Takes the recovery monitor while target.lock is still held. An in-progress
                // recovery has all its pending flags cleared, and the completion is logged after
                // that monitor is released.
                val recovered = synchronized(recovery) {
                    if (recovery.inProgress) {
                        recovery.pendingRequest = null
                        recovery.restartPending = false
                        recovery.resetPending = false
                        recovery.inProgress = false
                        recovery.retryPending = false
                        true
                    } else {
                        false
                    }
                }
                if (recovered) {
                    logger.info("PeerStreamReceiver", "session=${session.label} foreground_recovery_completed")
                }
            }
            // Warns only on the change into black, so black samples after the eighth do not log
            // again.
            if (!previous.visibility.isBlack && updated.visibility.isBlack) {
                AppLogger.warn("PeerStreamReceiver", "session=${session.label} visible_surface_is_black")
            }
        }
    }

    /**
     * Binds a CaptureViewModel with i as switchId; i picks name and signature, and any value not
     * listed, such as 3, describes makeAccountClient.
     */
    constructor(viewModel: CaptureViewModel, i: Int) : this(
        1,
        viewModel,
        CaptureViewModel::class.java,
        when (i) {
            13 -> "requestModeSwitchTo"
            17 -> "setOrganizeMediaByDate"
            18 -> "setOutputWatermarkEnabled"
            19 -> "setDirectorStopOnHighTemperature"
            26 -> "setVolume"
            else -> "makeAccountClient"
        },
        when (i) {
            13 -> "requestModeSwitchTo(Lcom/brariria/capturestudio/viewmodel/CaptureViewModel\$RecordingMode;)V"
            17 -> "setOrganizeMediaByDate(Z)V"
            18 -> "setOutputWatermarkEnabled(Z)V"
            19 -> "setDirectorStopOnHighTemperature(Z)V"
            26 -> "setVolume(F)V"
            else -> "makeAccountClient(Lcom/brariria/capturestudio/entitlement/AccountEndpoint;)Lcom/brariria/capturestudio/entitlement/OAuthClient;"
        },
        0,
        i
    )

}
