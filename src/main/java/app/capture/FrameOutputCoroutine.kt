/*
 * Collects the recorder's surface state into a StateSetterAdapter for config, passing 5.
 */
package app.capture

class FrameOutputCoroutine(private val source: VideoRecorder, private val config: CaptureEngineManager) {
    suspend fun run() = source.getSurfaceState().collect(StateSetterAdapter(config, 5))
}
