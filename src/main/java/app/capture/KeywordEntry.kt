package app.capture

/**
 * One keyword with its type and a confidence value.
 */
data class KeywordEntry(
    val keyword: String,
    val type: KeywordType,
    val confidence: Double
)
