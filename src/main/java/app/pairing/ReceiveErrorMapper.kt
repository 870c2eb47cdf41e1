/*
 * Builds state-changing lambdas for the receive screen. One turns a connection failure into an
 * ERROR state whose message code may be replaced by a network diagnosis. The other cleans typed
 * pairing input, clears the stale error and host, and resets recording.
 */
package app.pairing

import androidx.compose.runtime.MutableState
import app.capture2.CaptureViewModel
import app.capture.FileLogger
import app.ui3.clearReceiverError
import java.net.ConnectException

fun ReceiveErrorMapper(
    selectedEndpoint: Invitation?,
    recoveringForeground: Boolean,
    receiver: LinkReceiver,
    throwable: Throwable,
    session: ReceiveSession,
    host: String,
): (ReceiveState) -> ReceiveState = {
    val messageCode = when {
        // A failed foreground recovery takes priority over whatever code the handshake would give
        // for this throwable.
        recoveringForeground -> "foreground_recovery_failed"
        else -> Handshake.errorCodeFor(throwable, session.state)
    }
    // Only connection failures get a network diagnosis
    val diagnosticStage = when {
        messageCode == "connect_timeout" -> ConnectStage.CONNECT_TIMEOUT
        // A ConnectException whose message contains "refused" in any letter case is diagnosed as a
        // refusal; any other unreachable error is diagnosed as a timeout.
        messageCode == "network_unreachable" -> if (throwable is ConnectException &&
            throwable.message?.contains("refused", ignoreCase = true) == true
        ) {
            ConnectStage.CONNECT_REFUSED
        } else {
            ConnectStage.CONNECT_TIMEOUT
        }
        else -> null
    }
    ReceiveState(
        phase = ReceiverState.ERROR,
        securityStage = if (selectedEndpoint != null) SecurityStage.FAILED else null,
        errorMessage = if (diagnosticStage != null) {
            // If diagnosis throws, the result is null, the log shows "unavailable" and the plain
            // message code is kept.
            val diagnosis = runCatching {
                NetworkDiagnostics(receiver.appContext).diagnose(diagnosticStage, host.trim())
            }.getOrNull()
            FileLogger.info(
                "AcmeCastReceiver",
                "network_diagnosis stage=${diagnosticStage.label} code=${diagnosis?.code ?: "unavailable"}",
            )
            // An OK or missing diagnosis falls back to the message code; any other result becomes
            // "netdiag:" followed by the diagnosis code.
            diagnosis?.takeIf { it != ErrorCode.OK }?.let { "netdiag:${it.code}" } ?: messageCode
        } else {
            messageCode
        },
    )
}

fun ReceiverInputHandler(
    keepReceiverChooser: Boolean,
    capture: CaptureViewModel,
    receiverError: MutableState<String?>,
    visibleMediaCode: MutableState<String>,
    manualPairingCode: MutableState<String>,
    manualHost: MutableState<String>,
): (String) -> Unit = { value ->
    clearReceiverError(receiverError)
    if (keepReceiverChooser) {
        // Keeps at most 11 digits, dropping a leading "86" from a 13-digit number
        visibleMediaCode.value = value.filter { it in '0'..'9' }
            .take(13)
            .let { digits ->
                if (digits.length == 13 && digits.startsWith("86")) {
                    // For example, "+86 138 1234 5678" filters to the 13 digits 8613812345678,
                    // which start with 86, so the result is 13812345678.
                    digits.drop(2)
                } else {
                    // Any other length, or 13 digits that do not start with 86, is cut to its
                    // first 11 digits.
                    digits.take(11)
                }
            }
    } else {
        // Manual codes are trimmed and capped at 254 characters.
        manualPairingCode.value = value.trim().take(254)
    }
    manualHost.value = ""
    capture.resetRecordingState()
}
