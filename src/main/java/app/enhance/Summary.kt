/*
 * Bundles source and output text, a recording note and the enhancement-active flag.
 */
package app.enhance

data class Summary(
  val sourceText: String,
  val outputText: String,
  val recordingNote: String,
  val isEnhancedActive: Boolean,
)
