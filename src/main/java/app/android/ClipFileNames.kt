package app.android

import java.util.Locale
import kotlin.math.max

object ClipFileNames {
  // Keeps only lowercase ASCII letters, digits and underscores of the label so that the
  // result is safe as a file name.
  fun buildClipFileName(label: String, durationSec: Double, number: Int): String {
    val asciiLabel = label.lowercase(Locale.ROOT).filter { it in 'a'..'z' || it in '0'..'9' || it == '_' }
    val safeLabel = asciiLabel.ifEmpty { "other" }
    // Infinite or NaN durations become 0, negatives clamp to 0, and fractions are truncated.
    val cappedDuration = if (durationSec.isInfinite() || durationSec.isNaN()) 0L
    else max(0L, durationSec.toLong())
    val minutes = cappedDuration / 60
    val seconds = cappedDuration % 60
    // number is zero-based: number 0, label "Goal!", 125.7 s gives "HL-01-goal-02m05s.mp4".
    return String.format(
      Locale.ROOT,
      "HL-%02d-%s-%02dm%02ds.mp4",
      number + 1,
      safeLabel,
      minutes,
      seconds,
    )
  }

}
