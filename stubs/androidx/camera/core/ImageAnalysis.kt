// Stand-in for CameraX's ImageAnalysis (CameraX is not served): hands frames to the analyzer on
// its executor, dropping frames while the analyzer is still busy (keep-only-latest).
package androidx.camera.core

import android.graphics.Bitmap
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

class ImageAnalysis private constructor() : UseCase() {
    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    private var executor: Executor? = null
    private var analyzer: Analyzer? = null
    private val busy = AtomicBoolean(false)

    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {
        this.executor = executor
        this.analyzer = analyzer
    }

    fun clearAnalyzer() {
        analyzer = null
    }

    override fun onFrame(frame: Bitmap, rotationDegrees: Int) {
        val target = analyzer ?: return
        val exec = executor ?: return
        if (!busy.compareAndSet(false, true)) return
        exec.execute {
            try {
                target.analyze(ImageProxy(frame, rotationDegrees))
            } finally {
                busy.set(false)
            }
        }
    }

    class Builder {
        /**
         * This stub ignores the strategy and always drops frames that arrive while the analyzer
         * runs, unlike CameraX, where STRATEGY_BLOCK_PRODUCER makes the camera wait.
         */
        fun setBackpressureStrategy(strategy: Int) = this
        fun build() = ImageAnalysis()
    }

    companion object {
        const val STRATEGY_KEEP_ONLY_LATEST = 0
        const val STRATEGY_BLOCK_PRODUCER = 1
    }
}
