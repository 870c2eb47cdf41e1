/*
 * Routes camera Image frames into a DirectorController in one of two modes. Mode 0 measures the
 * crop rectangle and calls feedAuxImage only when processFrame returns false. Mode 1 always feeds
 * the image with the Camera2 engine's rotation and the built-in camera's facing. Each call wraps
 * the release callback in a StateMatcher tagged 2 or 1, which are the engine codes CaptureCallback
 * uses.
 */
package app.capture3

import android.media.Image
import app.director.DirectorController

class ImageFrameHandler private constructor(
    private val mode: Int,
    private val processor: DirectorController,
    private val state: CaptureEngineManager,
) : (Any?, Any?) -> Any? {
    /**
     * Argument order alone picks the mode: manager first gives mode 1, and processor first gives
     * mode 0.
     */
    constructor(state: CaptureEngineManager, processor: DirectorController) : this(1, processor, state)

    constructor(processor: DirectorController, state: CaptureEngineManager) : this(0, processor, state)

    override fun invoke(image: Any?, callback: Any?): Any? {
        val img = image as Image
        val cb = callback as () -> Any?
        when (mode) {
            // Mode 0 only feeds the image when the frame size check does not handle it.
            0 -> {
                val shouldProcess = StateMatcher(cb, state, 2)
                val width = img.cropRect.width()
                val height = img.cropRect.height()
                if (!processor.processFrame(width, height, shouldProcess)) {
                    processor.feedAuxImage(img, 0, false, shouldProcess)
                }
            }
            else -> {
                val camera = (state.cameraStateFlow.value as? BuiltIn)?.camera
                processor.feedAuxImage(
                    img,
                    state.camera2Engine().rotation,
                    camera?.front == true,
                    StateMatcher(cb, state, 1),
                )
            }
        }
        return Unit
    }
}
