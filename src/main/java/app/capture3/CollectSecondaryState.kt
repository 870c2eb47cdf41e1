/*
 * Collects the duration state into a CameraStateCollector tagged 1; the Nothing return type means
 * it never returns normally.
 */
package app.capture3

suspend fun CameraSession.collectSecondaryState(onState: CaptureEngineManager): Nothing =
    durationState().collect(CameraStateCollector(onState, 1))
