package app.director

/** Audio source of a recording, released when the recording ends. */
interface AudioCapture {
    fun release()
}
