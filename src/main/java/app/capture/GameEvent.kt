package app.capture

import app.capture3.MatchEventType

/**
 * Event recognized from OCR text.
 */
data class GameEvent(
    /** Event category. */
    val type: MatchEventType,
    /** Match confidence. */
    val confidence: Double,
    /** Matched keyword text. */
    val keyword: String,
    /** Data source, always "OCR". */
    val source: String = "OCR",
)
