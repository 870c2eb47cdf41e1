/*
 * Holds an insertion-ordered switch map, the global enabled flag and an optional rejection text.
 */
package app.enhance

import java.util.LinkedHashMap

data class EnhancementSwitchChange(
  val switches: LinkedHashMap<String, Boolean>,
  val globalEnabled: Boolean,
  val rejected: String?,
)
