/*
 * Runs one of six functions picked by kind. Each casts its argument and uses threshold as a time
 * bound, an index, an id, a receiver count or a mode flag. Kinds 0 and 3 return booleans. The
 * other kinds return modified copies of state objects.
 */
package highlight

import director.DirectorState
import app.lut.CurveKind
import app.lut.ProColorGrading
import app.pairing.CaptureStatus
import app.pairing.NetworkHandleHolder
import app.pairing.SenderState
import app.pairing.TlsMode

/** Several small lambda bodies merged into one class; [kind] selects which one runs on the captured [threshold]. */
class ConfigFunction(val threshold: Int, val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p: Any?): Any? {
        return when (kind) {
            0 -> {
                val second = p as HighlightSecondRecord
                // True only for seconds strictly before threshold, so a record at exactly
                // threshold is excluded.
                second.t < threshold
            }
            1 -> {
                val director = p as DirectorState
                director.copy(seenIndices = director.seenIndices + threshold)
            }
            2 -> {
                val state = p as DirectorState
                // Resets count to zero and records threshold as both skipped and seen.
                state.copy(
                    count = 0,
                    skippedIndices = state.skippedIndices + threshold,
                    seenIndices = state.seenIndices + threshold
                )
            }
            3 -> {
                val group = p as NetworkHandleHolder
                group.id == threshold
            }
            4 -> {
                val config = p as CaptureStatus
                // Only an active status in TLS13_PINNED mode changes; any other status is returned
                // unchanged.
                if (config.isActive() && config.tlsMode == TlsMode.TLS13_PINNED) {
                    // Negative thresholds clamp to 0, e.g. -3 gives a receiver count of 0 and
                    // leaves the status as it was while clearing the error.
                    val count = threshold.coerceAtLeast(0)
                    config.copy(
                        status = if (count > 0) SenderState.STREAMING else config.status,
                        receiverCount = count,
                        error = null
                    )
                } else config
            }
            else -> {
                val scope = p as ProColorGrading
                // Threshold 0 picks POINT; any other value picks PARAMETRIC.
                scope.copy(preferences = scope.preferences.copy(mode = if (threshold == 0) CurveKind.POINT else CurveKind.PARAMETRIC))
            }
        }
    }
}
