package app.pairing

/**
 * Sender (screen share) status that ScreenShareService publishes through ScreenShareState.
 * host and token are what the receiver needs to reach this sender; primary, secondary and
 * tertiary count delivered, unconfirmed and failed quick-pair deliveries out of expected.
 */
data class CaptureStatus(
    val status: SenderState = SenderState.IDLE,
    val tlsMode: TlsMode? = null,
    val host: String? = null,
    val token: String? = null,
    val peerFingerprint: String? = null,
    val receiverCount: Int = 0,
    val readyCount: Int = 0,
    val networkBound: Boolean = false,
    val quality: EncoderQuality = EncoderQuality.CLEAR,
    val requestedQuality: EncoderQuality = EncoderQuality.CLEAR,
    val qualityChanged: Boolean = false,
    val width: Int = 0,
    val height: Int = 0,
    val fps: Int = 0,
    val bitRate: Int = 0,
    val measuredFps: Float? = null,
    val framesSent: Long = 0L,
    val audioActive: Boolean = false,
    val reconnectAttempt: Int = 0,
    val expected: Int = 0,
    val primary: Int = 0,
    val secondary: Int = 0,
    val tertiary: Int = 0,
    val error: String? = null,
) {
    /** Starting, waiting for a receiver and streaming count as active; idle and error do not. */
    fun isActive(): Boolean =
        status == SenderState.STARTING ||
            status == SenderState.WAITING_FOR_RECEIVER ||
            status == SenderState.STREAMING
}
