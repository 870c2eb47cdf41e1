package app.director

/** Audio source of a recording: the PCM format the encoder is set up with, released when it ends. */
interface AudioCapture {
    val sampleRate: Int
    val channelCount: Int
    fun release()
}
