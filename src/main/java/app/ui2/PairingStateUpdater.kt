/*
 * Maps each receiver phase onto link telemetry and the pairing fields of ReceiveUiState, then
 * saves the endpoint of a streaming session at the top of a recent list in SharedPreferences.
 * pairingStartedAt, entryMethod and sessionActive carry over between calls: WAITING records the
 * start time and entry method, the first STREAMING call reports the elapsed time and marks the
 * session active, and IDLE or ERROR reset all three. sessionActive decides whether a stop counts
 * as the end of a running session or as a failed pairing.
 */
package app.ui2

import android.content.Context
import android.content.SharedPreferences
import android.os.SystemClock
import app.capture3.TelemetryEvents
import app.pairing.PairingCodes
import app.pairing.ReceiveState
import app.pairing.ReceiverState
import app.ui3.StreamingCallbacks

suspend fun updatePairingState(
    mode: ReceiveState,
    uiState: ReceiveUiState,
    context: Context,
    p: SharedPreferences
) {
    when (mode.phase) {
        ReceiverState.IDLE -> {
            // Only a running session reports a user cancel; going idle before streaming sends no
            // event.
            if (uiState.sessionActive.value) {
                TelemetryEvents.trackLinkEvent(
                    context = context,
                    event = "receiver_disconnected",
                    actor = "receiver",
                    entry = uiState.entryMethod.value,
                    result = "cancelled",
                    reason = "user_cancelled"
                )
            }
            uiState.pairingStartedAt.value = null
            uiState.entryMethod.value = null
            uiState.sessionActive.value = false
        }

        ReceiverState.WAITING -> {
            val entryVal = if (uiState.fromQrCode) "qr" else "manual"
            // elapsedRealtime is monotonic, so durations are not thrown off by wall-clock changes.
            val startVal = SystemClock.elapsedRealtime()
            uiState.pairingStartedAt.value = startVal
            uiState.entryMethod.value = entryVal
            uiState.sessionActive.value = false
            TelemetryEvents.trackLinkEvent(
                context = context,
                event = "pairing_started",
                actor = "receiver",
                entry = entryVal
            )
        }

        ReceiverState.CONNECTING -> Unit

        ReceiverState.STREAMING -> {
            // The sessionActive guard makes repeated STREAMING updates fire the callback and the
            // two events once per session.
            if (!uiState.sessionActive.value) {
                // A failing callback must not stop the telemetry below
                runCatching {
                    StreamingCallbacks.onStreamingStarted?.invoke()
                }
                val start = uiState.pairingStartedAt.value
                // dur stays null when no WAITING start was recorded before streaming.
                val dur = start?.let { SystemClock.elapsedRealtime() - it }
                TelemetryEvents.trackLinkEvent(
                    context = context,
                    event = "pairing_finished",
                    actor = "receiver",
                    entry = uiState.entryMethod.value,
                    result = "success",
                    durationMs = dur
                )
                TelemetryEvents.trackLinkEvent(
                    context = context,
                    event = "first_frame",
                    actor = "receiver",
                    entry = uiState.entryMethod.value,
                    result = "success",
                    durationMs = dur
                )
                uiState.sessionActive.value = true
                // Clearing the start means a later disconnect of this session is reported without
                // a duration.
                uiState.pairingStartedAt.value = null
            }
        }

        ReceiverState.ERROR -> {
            val start = uiState.pairingStartedAt.value
            val dur = start?.let { SystemClock.elapsedRealtime() - it }
            if (uiState.sessionActive.value) {
                TelemetryEvents.trackLinkEvent(
                    context = context,
                    event = "receiver_disconnected",
                    actor = "receiver",
                    entry = uiState.entryMethod.value,
                    result = "error",
                    reason = "transport_closed"
                )
            } else {
                // An error before streaming is a failed pairing; only the pairing_code_mismatch
                // message gets its own reason, every other one is unknown.
                TelemetryEvents.trackLinkEvent(
                    context = context,
                    event = "pairing_finished",
                    actor = "receiver",
                    entry = uiState.entryMethod.value,
                    result = "error",
                    reason = if (mode.errorMessage == "pairing_code_mismatch") "pairing_mismatch" else "unknown",
                    durationMs = dur
                )
            }
            uiState.pairingStartedAt.value = null
            uiState.entryMethod.value = null
            uiState.sessionActive.value = false
        }
    }

    // Remember the endpoint of a successful session at the top of the recent list
    if (mode.phase == ReceiverState.STREAMING) {
        // This save runs on every STREAMING update, not only the first; a blank host, an
        // unparseable or out-of-range port or an invalid pairing code skips it.
        val port = uiState.portText.value.toIntOrNull()
        val host = uiState.host
        if (!host.isBlank() && port != null && port in 1..65535 && PairingCodes.isValid(uiState.pairingCode.value)) {
            val endpoint = RecentLinkEndpoint(host = host.trim(), port = port)
            // The new endpoint goes first, any stored entry with the same host and port is
            // dropped, and the list is cut to five: saving C onto [A, B, C, D, E] gives [C, A, B,
            // D, E], saving F gives [F, A, B, C, D].
            val updated = (listOf(endpoint) + ConfigurePairingWorkflow(p).filter { it.toHostPort() != endpoint.toHostPort() })
                .take(5)
                .joinToString("\n") { it.host + "|" + it.port }
            // Stored as one host|port pair per line; apply writes in the background.
            p.edit().putString("receive_recent_endpoints", updated).apply()
            // The list is read back from preferences so the UI shows exactly what was stored.
            uiState.recentEndpoints.value = ConfigurePairingWorkflow(p)
        }
    }
}
