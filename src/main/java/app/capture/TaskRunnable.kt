/*
 * Runnable that drives an AudioPassthrough engine for one capture generation, with reason
 * selecting the step. Every branch except reasons 2 and 5 first checks the generation against
 * engine.generationTracker; those two start capture unconditionally.
 */
package app.capture

/** 音频直通引擎任务。 */
internal class TaskRunnable(
    private val engine: AudioPassthrough,
    private val generation: Long,
    private val reason: Int
) : Runnable {
    override fun run() {
        when (reason) {
            0, 1 -> {
                // 世代不匹配则放弃
                if (!engine.generationTracker.matchesSize(generation)) return
                // For reasons 0 and 1 the current capture is stopped first, then the engine moves
                // to its next source, both for the same generation.
                engine.stopCapture(generation)
                engine.fallbackToNextSource(generation)
            }
            2, 5 -> {
                engine.startCapture(generation)
            }
            3 -> {
                // 仍在运行、未在停止且世代匹配时才重启采集
                if (engine.running && !engine.stopping && engine.generationTracker.matchesSize(generation)) {
                    engine.startCapture(generation)
                }
            }
            4 -> {
                // 清除待处理的重试
                engine.pendingRetry.set(null)
                // Reason 4 differs from 3 and other values only by clearing pendingRetry first,
                // which happens even when this guard then fails.
                if (engine.running && !engine.stopping && engine.generationTracker.matchesSize(generation)) {
                    engine.startCapture(generation)
                }
            }
            else -> {
                if (engine.running && !engine.stopping && engine.generationTracker.matchesSize(generation)) {
                    engine.startCapture(generation)
                }
            }
        }
    }
}
