/*
 * Immutable snapshot of the receiver for display: phase, security stage, peer details, video size,
 * frame statistics and an optional error; the defaults describe an idle, empty receiver.
 */
package app.pairing

data class ReceiveState(
    val phase: ReceiverState = ReceiverState.IDLE,
    val securityStage: SecurityStage? = null,
    val deviceName: String? = null,
    val peerPlatform: String = "unknown",
    val width: Int = 0,
    val height: Int = 0,
    val fps: Int = 0,
    val rotation: Int = 0,
    val audioAvailable: Boolean = false,
    val framesReceived: Long = 0L,
    val measuredFps: Float? = null,
    val mediaStalled: Boolean = false,
    val blackFrameDetected: Boolean = false,
    val errorMessage: String? = null,
) {
    /**
     * True only while connecting, waiting for video or streaming; IDLE, ERROR and every other
     * phase count as inactive.
     */
    val isActive: Boolean
        get() = phase == ReceiverState.CONNECTING ||
            phase == ReceiverState.WAITING_FOR_VIDEO ||
            phase == ReceiverState.STREAMING
}
