package app.capture

/**
 * Event recognized from OCR text.
 */
data class GameEvent(
    /** Event category. */
    val type: HighlightCategory,
    /** Match confidence. */
    val confidence: Double,
    /** Matched keyword text. */
    val keyword: String,
    /** Data source, always "OCR". */
    val source: String = "OCR",
)
