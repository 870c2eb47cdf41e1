/*
 * Holds a library entry's id, byte size, age and kept flag.
 */
package highlight

data class HighlightLibraryItem(
  val id: String,
  val bytes: Long,
  val ageDays: Double,
  val kept: Boolean,
)
