/*
 * Pairs a library entry id with a removal reason string.
 */
package highlight

data class HighlightLibraryRemoval(
  val id: String,
  val reason: String,
)
