/*
 * Packs many small callbacks into one function object. The selector picks a branch, `captured` is
 * the value that branch closes over, and the call argument is the input. Each branch casts both
 * values to fixed types, so a wrong pairing fails with a ClassCastException. Many branches are
 * pure state updates that return a modified copy of the incoming data class. The rest perform a
 * side effect on the captured object and return Unit, or return that call's result.
 */
package app.capture

import android.graphics.Rect
import android.net.RouteInfo
import app.capture3.HighlightInboxActions
import app.capture3.UsbScanner
import app.capture3.UvcEngine
import app.director.DirectorState
import app.director.OutputMode
import app.director.SessionState
import app.enhance.UpscalerProfile
import app.enhance.SmoothingMode
import app.enhance.SharpenStage
import app.enhance.OverlayPosition
import app.enhance.ToneMapMode
import app.enhance.PassStrategy
import app.entitlement2.DirectPurchaseFlight
import app.entitlement2.Tier
import app.pairing.ReceiveState
import app.pairing.SecurityStage
import app.pairing.NetworkDiagnostics
import app.pairing.CandidateNetwork
import app.pairing.CaptureStatus
import app.pairing.DeliveryProgress
import app.payments.SecureIntentStore
import app.ui2.ShareMode
import app.ui2.ShareAction
import app.ui2.RoleSwitcher
import app.ui2.ActionCallbacks
import app.diagnose.Attachment
import com.brariria.capturestudio.MainActivity
import highlight.HighlightInboxSession
import highlight.HighlightMoment
import highlight.FeedbackState
import highlight.TimedClip
import java.net.Inet4Address

/** Single-argument callback whose behaviour is chosen by [selector]; [captured] is the value it closes over. */
class ActionDispatcher2 private constructor(
    val selector: Int,
    val captured: Any?,
) : (Any?) -> Any? {

    /**
     * Builds the same dispatcher as the primary constructor; the middle argument is dropped.
     */
    constructor(selector: Int, unused: Any?, captured: Any?) : this(selector, captured)

    /**
     * Takes the same two values in the reverse order.
     */
    constructor(captured: Any?, selector: Int) : this(selector, captured)

    /**
     * Selectors 0 to 23 have their own branch, and any other value falls to the else branch.
     */
    override operator fun invoke(argument: Any?): Any? {
        return when (selector) {
            // Applies a feedback event for every clip in order, starting from the incoming state.
            // A clip whose event id is already marked "kept" leaves the accumulated state
            // untouched, and an empty list returns the state unchanged.
            0 -> {
                val state = argument as FeedbackState
                @Suppress("UNCHECKED_CAST")
                (captured as ArrayList<TimedClip>).fold(state) { acc, clip ->
                    if (acc.decisions[clip.eventId] == "kept") acc
                    else HighlightInboxActions.withFeedbackEvent(acc, clip.eventId, clip.path)
                }
            }
            // Map addition replaces any earlier decision for the same moment id, so a kept moment
            // becomes deleted.
            1 -> {
                val state = argument as FeedbackState
                val moment = captured as HighlightMoment
                state.copy(decisions = state.decisions + (moment.id to "deleted"))
            }
            // Stores the bounds on the activity and ignores any previous value.
            2 -> {
                val bounds = argument as Rect
                (captured as MainActivity).previewBounds = bounds
                Unit
            }
            // commit() writes synchronously and returns its Boolean success, which becomes this
            // branch's result.
            3 -> {
                val token = argument as Long
                (captured as UsbScanner).prefs.edit().putLong("last_token", token).commit()
            }
            // The throwable is only type-checked; the captured adapter is invoked whatever error
            // arrived.
            4 -> {
                argument as Throwable
                (captured as OpenSslSocketAdapter).invoke()
                Unit
            }
            // As in branch 4, the throwable is only type-checked before the discovery gate is
            // scheduled with null.
            5 -> {
                argument as Throwable
                (captured as UvcEngine).scheduleDiscoveryGate(null)
                Unit
            }
            6 -> (argument as UpscalerProfile).copy(smoothingMode = captured as SmoothingMode)
            // A LIVE mode moves the session to CONNECTING and any other mode to PREPARING. Both
            // clear the error and reset elapsed time to zero.
            7 -> {
                val state = argument as DirectorState
                val mode = captured as OutputMode
                state.copy(
                output = if (mode == OutputMode.LIVE) SessionState.CONNECTING else SessionState.PREPARING,
                outputKind = mode,
                error = null,
                elapsedMs = 0L,
                )
            }
            // Yields true only when the stored value is exactly true; a missing key gives null and
            // so false.
            8 -> {
                val key = argument as String
                (captured as LinkedHashMap<*, *>)[key] == true
            }
            // Rejects envelopes longer than 8192 characters before any decryption is attempted;
            // for example, a length of 8193 throws.
            9 -> {
                val envelope = argument as String
                if (envelope.length > 8192) throw IllegalArgumentException("Failed requirement.")
                val json = (captured as SecureIntentStore).decryptJson(envelope)
                // A JSON null or a blank transaction id both become null; every other field is
                // read as required.
                val intent = DirectPurchaseFlight(
                json.getString("intent_id"),
                json.getString("return_nonce"),
                json.getString("account_id"),
                json.getString("plan_id"),
                json.getString("endpoint_authority"),
                json.getString("environment"),
                json.getLong("expires_at_ms"),
                json.getInt("poll_after_ms"),
                if (json.isNull("transaction_id")) null else json.optString("transaction_id").takeUnless { text -> text.isBlank() },
                )
                // An intent stays acceptable until the clock reaches expiresAtMs plus 85,500,000
                // ms. For example, with expiresAtMs 1,000 it is rejected from 85,501,000 on.
                if (!SecureIntentStore.isValidIntent(intent) || System.currentTimeMillis() >= intent.expiresAtMs + 85_500_000L) {
                    throw IllegalArgumentException("Failed requirement.")
                }
                intent
            }
            // The LAN decision is made on the candidate's policy candidate, not on the candidate
            // itself.
            10 -> (captured as NetworkDiagnostics).isLanTransport((argument as CandidateNetwork).policyCandidate)
            11 -> {
                val address = captured as Inet4Address
                val info = argument as RouteInfo
                // Any exception from the route match is turned into false.
                runCatching { info.matches(address) }.getOrDefault(false)
            }
            12 -> (argument as ReceiveState).copy(securityStage = captured as SecurityStage)
            // Compares summed counts. If the current totals are 3+1+0=4 and the progress totals
            // are 2+1+0=3, the current status is kept; a sum of 4 or more replaces all four
            // fields.
            13 -> {
                val current = argument as CaptureStatus
                val progress = captured as DeliveryProgress
                // Only accept progress that does not move the counts backwards.
                if (progress.delivered + progress.unconfirmed + progress.failedCount <
                    current.primary + current.secondary + current.tertiary) {
                    current
                } else {
                    current.copy(
                    expected = progress.expected,
                    primary = progress.delivered,
                    secondary = progress.unconfirmed,
                    tertiary = progress.failedCount,
                    )
                }
            }
            // A null captured value makes this a no-op.
            14 -> {
                (captured as C0.S0_2?)?.a()
                Unit
            }
            // True when the session already holds a match for the moment.
            15 -> HighlightInbox.findMatch(argument as HighlightMoment, captured as HighlightInboxSession) != null
            16 -> {
                // Passes the name of the captured tier as the second argument.
                H0.s_2.d(argument as H0.j_2, (captured as Tier).name)
                Unit
            }
            17 -> {
                val callbacks = captured as RoleSwitcher
                val mode = argument as ShareMode
                // Maps each of the two share modes to its switch action.
                when (mode) {
                    ShareMode.SHARE -> callbacks.requestAction(ShareAction.SWITCH_TO_SHARE)
                    ShareMode.RECEIVE -> callbacks.requestAction(ShareAction.SWITCH_TO_RECEIVE)
                }
                Unit
            }
            18 -> {
                (captured as ActionCallbacks).onResetPosition.invoke()
                Unit
            }
            // Returns the digest of the attachment at that index; an index outside the list
            // throws.
            19 -> {
                @Suppress("UNCHECKED_CAST")
                (captured as List<Attachment>)[argument as Int].sha256
            }
            20 -> (argument as UpscalerProfile).copy(dualPassMode = captured as PassStrategy)
            21 -> (argument as UpscalerProfile).copy(sharpenStage = captured as SharpenStage)
            22 -> (argument as UpscalerProfile).copy(overlayPosition = captured as OverlayPosition)
            23 -> (argument as UpscalerProfile).copy(toneMapMode = captured as ToneMapMode)
            else -> {
                // The captured value must hold a Number; it is converted to Float and given to d,
                // then to f.
                val capture = captured as U.R0_2<*>
                val scope = argument as m0.F_2
                scope.d((capture.value as Number).toFloat())
                scope.f((capture.value as Number).toFloat())
                Unit
            }
        }
    }
}
