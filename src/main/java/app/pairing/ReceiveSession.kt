/*
 * Mutable record of one receive session, covering connection phase, media counters, stall and
 * frame flags, and video geometry. Fields marked @Volatile give other threads the latest written
 * value without locking. Unmarked fields have no such visibility guarantee, and no compound update
 * such as an increment is atomic.
 */
package app.pairing

import ui.render.BitReader

class ReceiveSession(
    val sessionId: Long,
    val startedAtMillis: Long,
    val host: String,
    val connectionMode: String,
) {
    /**
     * Every session begins in CONNECTING.
     */
    @Volatile var state: ReceiverPhase = ReceiverPhase.CONNECTING
    @Volatile var pairingCodeMediaId: String = "unknown"
    /**
     * Starts true, unlike every other Boolean flag here, which starts false.
     */
    var securePhaseReached = true
    @Volatile var configurationProgress = ConfigurationProgress()
    val pendingRequests = BitReader(10)
    var videoAdapter: VideoGeometry? = null
    var currentVideoGeometry: VideoGeometry? = null
    @Volatile var acceptedAccessUnitCount = 0L
    @Volatile var lastMediaTimestampMicros: Long? = null
    @Volatile var mediaStalled = false
    var lastWidth = 0
    var lastHeight = 0
    var retryCount = 0
    var lastRotation = 0
    var announcedRunning = false
    var audioPresent = false
    var transportConnected = false
    @Volatile var firstFrameRendered = false
    @Volatile var blackFrameReported = false
    @Volatile var stallReported = false
    @Volatile var sessionAlive = false
    var sessionConfirmed = false
    var lastMeasuredFps: Float? = null
    @Volatile var lastStallLogMillis = 0L
    var lastAcceptedAccessUnitNanos = 0L
}
