/*
 * One edit operation named by op; fields it doesn't use stay null.
 */
package highlight

data class HighlightReelEdit(
    val op: String,
    val from: Int? = null,
    val to: Int? = null,
    val index: Int? = null,
    val eventId: String? = null,
    val value: String? = null
)
