/*
 * Display strings for the panel, plus a function that builds passthrough text from two strings.
 */
package app.enhance

data class Labels(
  val waiting: String,
  val passthrough: String,
  val preparing: String,
  val styleConflict: String,
  val gpuBudget: String,
  val gpuFailure: String,
  val noWork: String,
  val hdr: String,
  val filter: String,
  val bypassed: String,
  val passthroughReason: (String, String) -> String,
  val active: String,
)
