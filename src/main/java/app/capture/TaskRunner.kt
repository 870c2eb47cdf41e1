/*
 * Dispatches one of four behaviours by kind, and each kind reads owner and payload as a different
 * type. Kind 0 asks the capture view model whether id and payload fall in its sync window. Kind 1
 * folds a 24×24 byte frame into per-second statistics on the recorder's quality state. Kind 2
 * posts an action only when no publisher is given. Any other kind returns true when the
 * controller's cancel count equals id and the wrapped callback also returns true.
 */
package app.capture


import app.capture2.CaptureViewModel
import app.capture3.HighlightShadowRecorder
import app.director.ActionRunnable
import app.director.DirectorController
import app.director.RtmpPublisher
import functions.Callback
import java.io.Serializable
import kotlin.math.floor
import kotlin.math.sqrt

class TaskRunner private constructor(
    val owner: Any?,
    val id: Long,
    val payload: Any?,
    val kind: Int
) : Callback {

    // Generic form, used with any kind (0 and 1 have no dedicated constructor)
    constructor(owner: Any, id: Long, payload: Serializable, kind: Int) : this(owner, id, payload as Any?, kind)

    // Kind 2: owner holds the optional publisher, payload the controller
    constructor(
        id: Long,
        reply: DirectorController,
        resetState: RtmpPublisher?
    ) : this(resetState, id, reply, 2)

    // Kind 3
    constructor(
        expect: Long,
        reply: DirectorController,
        check: Callback
    ) : this(reply, expect, check, 3)

    override fun invoke(): Any? = when (kind) {
        0 -> (owner as CaptureViewModel).isWithinSyncWindow(id, payload as String)
        1 -> {
            val worker = owner as HighlightShadowRecorder
            val timeSec = worker.frameTimeSeconds(id)
            val frame = payload as ByteArray
            val state = worker.qualityState
            // Only frames with a finite time from 0 up to 1,000,000 seconds and exactly 576 bytes
            // are processed; any other frame is counted as dropped and adds an empty list.
            val records: List<app.capture.highlight.HighlightRecord> = if (
                timeSec.isFinite() && timeSec >= 0.0 && timeSec <= 1_000_000.0 && frame.size == 24 * 24
            ) {
                val usable = ArrayList<app.capture.highlight.HighlightRecord>()
                // Frames are binned by whole second, so a frame at 12.7 s goes to bin 12; when
                // collectBins returns false, the frame leaves the statistics unchanged.
                if (state.collectBins(floor(timeSec).toInt(), usable)) {
                    var brightnessSum = 0
                    for (b in frame) brightnessSum += b.toInt() and 0xFF
                    // Both values are on a 0..1 scale; for example, an all-255 frame gives a mean
                    // of 1.0 and a variance of 0.
                    val mean = brightnessSum.toDouble() / (24 * 24) / 255.0
                    val variance = frame.fold(0.0) { acc, b ->
                        val d = (b.toInt() and 0xFF) / 255.0 - mean
                        acc + d * d
                    } / (24 * 24)
                    val bucket = state.bins.getOrPut(floor(timeSec).toInt()) {
                        highlight.TuningSettings()
                    }
                    // Bins keep sums, not averages; count holds the divisor.
                    bucket.threshold += mean
                    bucket.ratio += sqrt(variance)
                    bucket.count += 1

                    val previous = state.prevFrame
                    val prevSec = state.prevLevel
                    // Motion is measured only against a frame taken earlier and no more than 2
                    // seconds before this one.
                    if (previous != null && prevSec != null && timeSec > prevSec && timeSec - prevSec <= 2.0) {
                        var activePixels = 0
                        var gradSum = 0
                        var diffSum = 0
                        for (i in 0 until 24 * 24) {
                            val diff = kotlin.math.abs((frame[i].toInt() and 0xFF) - (previous[i].toInt() and 0xFF))
                            diffSum += diff
                            if (diff >= state.pixelThreshold) activePixels++
                            gradSum += (i % 24) * diff
                        }
                        val motion = diffSum.toDouble() / (24 * 24) / 255.0
                        // In this branch the bin receives the values stored from the last calm
                        // frame, because those stored values change only in the else branch.
                        if (motion > state.minDelta) {
                            bucket.enabled = true
                            bucket.weight += state.prevWeight
                            bucket.gain += state.prevRatio
                            state.prevRatioValue?.let { bucket.decay += it; bucket.window += 1 }
                        } else {
                            val activeRatio = activePixels.toDouble() / (24 * 24)
                            // This is the difference-weighted mean column, scaled to 0..1; for
                            // example, all difference in column 23 gives (23 + 0.5) / 24 ≈ 0.98.
                            val ratio = if (diffSum > 0) (gradSum.toDouble() / diffSum + 0.5) / 24.0 else null
                            bucket.weight += motion
                            bucket.gain += activeRatio
                            ratio?.let { bucket.decay += it; bucket.window += 1 }
                            state.prevWeight = motion
                            state.prevRatio = activeRatio
                            state.prevRatioValue = ratio
                        }
                        bucket.limit += 1
                    }
                    // Keeping a copy makes the reference frame independent of the caller's array.
                    state.prevFrame = frame.copyOf()
                    state.prevLevel = timeSec
                }
                usable
            } else {
                state.dropped += 1
                emptyList()
            }
            worker.appendRecords(records)
        }
        2 -> {
            if (owner == null) {
                val controller = payload as DirectorController
                controller.handler?.post(ActionRunnable(id, controller, 5))
            }
            Unit
        }
        else -> {
            val controller = owner as DirectorController
            // Because && short-circuits, the callback is never invoked when the count differs from
            // id.
            controller.cancelCount.get() == id && (payload as Callback).invoke() as Boolean
        }
    }
}
