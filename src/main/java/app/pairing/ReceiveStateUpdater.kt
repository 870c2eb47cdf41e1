/*
 * Returns state transforms used when an endpoint is selected: a fresh waiting-for-video receive
 * state, and capture states whose pinned TLS fingerprint is replaced.
 */
package app.pairing

/**
 * Ignores the previous state; the security stage is AWAITING_MEDIA only when an endpoint was
 * chosen.
 */
fun ReceiveStateUpdater(selectedEndpoint: Invitation?): (ReceiveState) -> ReceiveState = {
    ReceiveState(
        phase = ReceiverState.WAITING_FOR_VIDEO,
        securityStage = selectedEndpoint?.let { SecurityStage.AWAITING_MEDIA },
    )
}

fun PinnedFingerprintUpdater(selectedEndpoint: Invitation): (CaptureStatus) -> CaptureStatus = { state ->
    val fingerprint = selectedEndpoint.fingerprint()
    val updated = if (state.isActive() && state.tlsMode == TlsMode.TLS13_PINNED) {
        // copy always builds a new instance, so the identity check below passes exactly when this
        // branch runs.
        state.copy(status = state.status, peerFingerprint = fingerprint, reconnectAttempt = 0)
    } else {
        state
    }
    // A changed state also starts its stream counters over
    if (updated !== state) {
        updated.copy(framesSent = 0, audioActive = false, width = 0, height = 0, fps = 0)
    } else {
        state
    }
}

fun PinnedFingerprintRefresher(selectedEndpoint: Invitation?): (CaptureStatus) -> CaptureStatus = { current ->
    val fingerprint = selectedEndpoint?.fingerprint()
    if (current.isActive() && current.tlsMode == TlsMode.TLS13_PINNED) {
        // Matches the updater above but keeps the stream counters; a null endpoint clears the
        // stored fingerprint.
        current.copy(status = current.status, peerFingerprint = fingerprint, reconnectAttempt = 0)
    } else {
        current
    }
}
