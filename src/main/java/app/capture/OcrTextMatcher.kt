/*
 * Handles one ML Kit OCR result for a TextRecognitionProcessor. It ignores the result if the
 * processor is disabled, if its generation has moved past the one this matcher was created with,
 * or if the text is blank. Otherwise it searches the lowercased text for each keyword from
 * owner.recognizerProvider and keeps the longest hit that respects word boundaries. It publishes
 * that hit to lastResult and the listener only when its type triggers highlights and its
 * confidence is at least 0.75.
 */
package app.capture

import android.util.Log
import com.google.mlkit.vision.text.Text
import java.util.Locale

class OcrTextMatcher(
    val owner: TextRecognitionProcessor,
    val generation: Int,
) : (Text) -> Unit {
    override fun invoke(text: Text): Unit {
        val accepted = owner.enabled.value && generation == owner.generation && !text.text.isBlank()
        if (accepted) {
            val lowerText = text.text.lowercase(Locale.ROOT)
            var best: HighlightMatch? = null
            for (e in owner.recognizerProvider.value) {
                val keyword = e.keyword.lowercase(Locale.ROOT)
                if (keyword.isEmpty()) {
                    continue
                }
                var start = lowerText.indexOf(keyword)
                while (start >= 0) {
                    val end = start + keyword.length
                    // Skip hits that sit inside a longer word
                    val matchesBoundary =
                        (!isWordChar(keyword.first()) || start == 0 || !isWordChar(lowerText[start - 1])) &&
                            (!isWordChar(keyword.last()) || end == lowerText.length || !isWordChar(lowerText[end]))
                    if (matchesBoundary) {
                        // Only a strictly longer keyword replaces an earlier match
                        if (best == null || e.keyword.length > best.keyword.length) {
                            best = HighlightMatch(e.confidence, e.type, e.keyword)
                        }
                        break
                    }
                    // After a boundary miss, the search resumes one character later, so
                    // overlapping occurrences are still tried. Ties keep the earlier keyword: with
                    // "victory" and then "victory royale" both found, the second replaces the
                    // first because 14 > 7.
                    start = lowerText.indexOf(keyword, start + 1)
                }
            }
            if (best != null && best.type.triggersHighlight && best.confidence >= 0.75) {
                owner.lastResult.value = best
                android.util.Log.d(
                    "HighlightClassifier",
                    "OCR 匹配: ${best.keyword} → ${best.type.label} (${best.confidence})",
                )
                owner.listener?.invoke(best)
            }
        }
    }
}
