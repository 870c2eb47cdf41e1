/*
 * Predicate over a FormatInfo that passes when bypassFps is set or maxFps reaches spec.fps; for
 * example, 30 against 60 fails unless bypassed.
 */
package app.capture3

import com.brariria.capturestudio.capture.FormatInfo

class FpsFilter(
    private val bypassFps: Boolean,
    private val spec: FrameRateMode,
) : (Any?) -> Any? {
    override fun invoke(obj: Any?): Any? {
        val it = obj as FormatInfo
        return bypassFps || it.maxFps >= spec.fps
    }
}
