package app.director

/**
 * Posted once the live server accepts the stream: starts the program encoder for that output with
 * no file, at the given audio sample rate and channel count.
 */
class ConnectingRunnable(
    private val owner: DirectorController,
    private val time: Long,
    private val sampleRate: Int,
    private val channelCount: Int,
) : Runnable {
    override fun run() {
        owner.startEncoder(time, null, sampleRate, channelCount, null)
    }
}
