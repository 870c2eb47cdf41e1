/*
 * Runs one step of MediaEncoder's shutdown or watchdog logic on the encoder's handler thread,
 * chosen by action.
 */
package app.director

// action 0 ends video input, 1 and 4 stop the encoder, 2 drains audio input, 3 stops it if no frame came out.
class DelayedAction(
    val encoder: MediaEncoder,
    val action: Int
) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                if (!encoder.stopped.get()) {
                    runCatching {
                        encoder.videoCodec.signalEndOfInputStream()
                        encoder.drainInput()
                    }.onFailure { encoder.finish(false) }
                    // Watchdog: if draining has not finished the encoder within 4 s of the end of
                    // input, action 4 fails it.
                    encoder.handler.postDelayed(DelayedAction(encoder, 4), 4000)
                }
            }

            1 -> encoder.finish(false)
            2 -> {
                if (!encoder.stopped.get()) {
                    runCatching { encoder.drainInput() }
                        .onFailure { encoder.finish(false) }
                }
            }
            3 -> {
                // The first written video sample sets firstFrameSeen, which disarms this check
                // posted 5 s after start.
                if (!encoder.firstFrameSeen && !encoder.stopped.get()) {
                    encoder.finish(false)
                }
            }
            else -> {
                if (!encoder.stopped.get()) encoder.finish(false)
            }
        }
    }
}
