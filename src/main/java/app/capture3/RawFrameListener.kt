package app.capture3

/** Receives the current UVC camera's NV21 preview frames; [done] is called once a frame is consumed. */
fun interface RawFrameListener {
    fun onFrame(data: ByteArray, width: Int, height: Int, done: () -> Unit)
}
