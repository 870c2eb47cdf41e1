package app.capture3

/**
 * Hands the UVC engine's raw NV21 frames to [listener] for as long as this forwarder is the
 * engine's raw frame listener; [done] marks the frame consumed once the listener returns.
 */
class UvcFrameForwarder(
    private val listener: CaptureCallback,
    private val manager: CaptureEngineManager,
) : RawFrameListener {
    override fun onFrame(data: ByteArray, width: Int, height: Int, done: () -> Unit) {
        listener.invoke(data, width, height, { manager.uvcEngine.rawDataListener === this })
        done()
    }
}
