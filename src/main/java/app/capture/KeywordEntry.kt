/*
 * Immutable record pairing a keyword with a match event type and a confidence.
 */
package app.capture

import app.capture3.MatchEventType

data class KeywordEntry(
    val keyword: String,
    val type: MatchEventType,
    val confidence: Double
)
