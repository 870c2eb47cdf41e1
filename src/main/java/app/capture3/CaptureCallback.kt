package app.capture3

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import app.director.DirectorController
import app.director.YuvFrameDecoder

/**
 * Mode 0 handles raw frame bytes; any other mode toggles the expanded state from a pinch zoom
 * factor.
 */
class CaptureCallback(
    private val mode: Int,
    private val handler: Any?,
    private val state: Any?,
) : (Any?, Any?, Any?, Any?) -> Any? {
    /** Takes a still of the frame source; CaptureEngineManager sets it with the listener. */
    var frameSource: (() -> Bitmap?)? = null

    override fun invoke(p0: Any?, p1: Any?, p2: Any?, p3: Any?): Any? {
        when (mode) {
            0 -> {
                val data = p0 as ByteArray
                val width = p1 as Int
                val height = p2 as Int
                val releaseFrame = p3 as () -> Any?
                @Suppress("UNCHECKED_CAST")
                val manager = state as CaptureEngineManager
                // The matcher checks the engine the frame came from: 0 UVC, 1 built-in, 2 Camera2.
                val kind = if (manager.isUvcActive()) 0 else if (manager.activeEngine === manager.camera2Engine) 2 else 1
                val shouldProcess = StateMatcher(releaseFrame, manager, kind) as () -> Boolean
                val processor = handler as DirectorController
                // Short-circuit order means tryAcquireFrame is called only after enhancePrimaryFrame
                // declines and shouldProcess still returns true.
                if (!processor.enhancePrimaryFrame(width, height, shouldProcess) &&
                    shouldProcess() as Boolean &&
                    processor.tryAcquireFrame(false)
                ) {
                    processor.submitFrame(
                        auxiliary = false,
                        isCurrent = shouldProcess,
                        capture = YuvFrameDecoder(
                            data = data,
                            width = width,
                            height = height,
                            owner = processor,
                        ),
                    )
                }
            }
            else -> {
                // Pinching out past 1.3x turns the state on, pinching in below 0.75x turns it off.
                val zoom = p2 as Float
                val expanded = state as MutableState<Boolean>
                val onExpandedChange = handler as (Any?) -> Any?
                if (zoom > 1.3f) {
                    if (!expanded.value) {
                        onExpandedChange(true)
                    }
                }
                if (zoom < 0.75f) {
                    if (expanded.value) {
                        onExpandedChange(false)
                    }
                }
            }
        }
        return Unit
    }
}
