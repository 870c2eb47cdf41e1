/*
 * Maps one value to a field, a computed number or a formatted string, chosen by an integer kind,
 * so one instance can serve as a selector, a sort key or a joinToString transform. Each branch
 * casts the argument to the type it expects, so a wrong type throws ClassCastException. Kind 19
 * formats its frame rates with a kind 20 instance. Kinds outside the listed ones read the id of a
 * HighlightReplayClip wrapped in an IndexedValue.
 */
package app.capture

import app.android.EventJsonWriter
import app.capture3.CaptureStateRegistry
import app.enhance.SmoothingMode
import app.enhance.UpscalerProfile
import com.jiangdg.utils.Size
import highlight.HighlightReplayClip
import java.util.Locale

// One of several small projections, selected by kind
class ProjectionFunction(
    private val kind: Int
) : (Any?) -> Any? {
    /**
     * Kinds 1, 2, 8, 12, 13 and 16 ignore the argument and return Unit, and kind 0 always returns
     * false.
     */
    override fun invoke(argument: Any?): Any? = when (kind) {
        6 -> with(argument as app.capture3.BuiltInCameraInfo) { this.front }
        7 -> with(argument as app.capture3.BuiltInCameraInfo) { this.id }
        9 -> with(argument as com.brariria.capturestudio.capture.FormatInfo) { this.is4K }
        // Gives the distance from 3840x2160, so closer formats sort first: 1920x1080 gives 1920 +
        // 1080 = 3000, and an exact 4K format gives 0.
        10 -> with(argument as com.brariria.capturestudio.capture.FormatInfo) { Math.abs(this.width - 3840) + Math.abs(this.height - 2160) }
        11 -> with(argument as com.brariria.capturestudio.capture.FormatInfo) { this.maxFps }
        14 -> with(argument as app.capture3.DowngradeEvent) { this.at }
        15 -> with(argument as app.capture3.DowngradeEvent) { this.eventId }
        // Two lowercase hex digits per byte; Formatter treats a negative Byte as unsigned, so -1
        // becomes "ff".
        17 -> with(argument as Byte) { String.format("%02x", this) }
        18 -> with(argument as com.brariria.capturestudio.capture.FormatInfo) { "${width}x${height}@${maxFps}" }
        19 -> with(argument as Size) {
            // A null fps array counts as empty, and infinite, NaN, zero or negative rates are
            // dropped before formatting.
            val frameRates = (fps ?: FloatArray(0)).filter { !it.isInfinite() && !it.isNaN() && it > 0f }
            @Suppress("UNCHECKED_CAST")
            val fpsText = F6.n_2.S(F6.n_2.w(frameRates), H6.b_2.n)
                .joinToString(",", transform = ProjectionFunction(20) as (Any?) -> CharSequence)
            // A null intervals array counts as empty, and only positive intervals are kept.
            val intervalText = (intervals ?: IntArray(0)).filter { it > 0 }.joinToString(",")
            val shownFps = if (fpsText.isBlank()) "unavailable" else fpsText
            // An empty list prints "unavailable" rather than leaving the field blank, e.g.
            // "1280x720[fps=unavailable;intervals=unavailable]".
            val shownIntervals = if (intervalText.isBlank()) "unavailable" else intervalText
            "${width}x${height}[fps=$shownFps;intervals=$shownIntervals]"
        }
        // Locale.US keeps a dot as the decimal separator on every device: 30f gives "30.00".
        20 -> with(argument as Float) { String.format(Locale.US, "%.2f", this) }
        // Kinds 21 and 22 both return a copy with aaPlacement set to OFF, leaving the argument
        // unchanged.
        21 -> with(argument as UpscalerProfile) { this.copy(aaPlacement = SmoothingMode.OFF) }
        23 -> with(argument as highlight.HighlightMoment) { "$id:$start:$end" }
        24 -> with(argument as Map.Entry<*, *>) {
            // Both key and value must be Strings and each is passed through quoteJson.
            android.support.v4.media.session.a_2.E(EventJsonWriter.quoteJson(key as String), ":", EventJsonWriter.quoteJson(value as String))
        }
        12 -> Unit
        // Kinds 3 and 5 do the same lookup.
        3 -> CaptureStateRegistry.resolve(argument as String)
        5 -> CaptureStateRegistry.resolve(argument as String)
        4 -> (argument as highlight.FeedbackState).copy()
        13 -> Unit
        8 -> Unit
        1 -> Unit
        2 -> Unit
        16 -> Unit
        22 -> with(argument as UpscalerProfile) { this.copy(aaPlacement = SmoothingMode.OFF) }
        25 -> with(argument as highlight.HighlightMoment) { this.start }
        26 -> with(argument as highlight.HighlightMoment) { this.id }
        27 -> with(argument as highlight.HighlightMoment) { this.start }
        28 -> with(argument as highlight.HighlightMoment) { this.id }
        0 -> false
        else -> ((argument as IndexedValue<*>).value as HighlightReplayClip).id
    }
}
