/*
 * Collects the size-list state into a CameraStateCollector tagged 0; the Nothing return type means
 * it never returns normally.
 */
package app.capture3

suspend fun CameraSession.collectPrimaryState(onState: CaptureEngineManager): Nothing =
    sizeListState().collect(CameraStateCollector(onState, 0))
