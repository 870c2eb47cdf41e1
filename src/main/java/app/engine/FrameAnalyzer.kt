package app.engine

/**
 * Receives the per-frame analysis results of the preview and hands them to [onResult]; the view
 * model installs the callback and releases it on teardown.
 */
class FrameAnalyzer {
    var onResult: ((Any) -> Unit)? = null

    fun release() {
        onResult = null
    }
}
