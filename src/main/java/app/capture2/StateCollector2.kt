/*
 * Mirrors each frame size the capture engine emits into frameSizeState.
 */
package app.capture2

suspend fun CaptureViewModel.runStateCollector2() {
    captureEngine.frameSizeState.collect { value ->
            frameSizeState.value = value
        }
}
