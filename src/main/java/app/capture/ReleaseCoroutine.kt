/*
 * Collects the recorder's camera state into a StateSetterAdapter for config, passing 4.
 */
package app.capture

class ReleaseCoroutine(private val source: VideoRecorder, private val config: CaptureEngineManager) {
    suspend fun run() = source.getCameraState().collect(StateSetterAdapter(config, 4))
}
