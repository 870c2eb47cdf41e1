/*
 * Holds a keyword with its match event type and confidence score.
 */
package app.capture3

data class KeywordEntry(val keyword: String, val type: MatchEventType, val confidence: Double)
