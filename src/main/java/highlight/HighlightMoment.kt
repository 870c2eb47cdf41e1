/*
 * Immutable record of a scored time span with its peak, category and reasons.
 */
package highlight

data class HighlightMoment(
    val id: String,
    val start: Double,
    val end: Double,
    val peak: Double,
    val score: Double,
    val category: String,
    val reasons: List<String>,
    val kind: String
)
