package app.enhance

/** Per-module reasons shown by the enhancement panel, keyed by module name. */
data class EnhancementPanelContext(
  val globalEnabled: Boolean,
  val entitled: Boolean,
  val blocked: Map<String, String>,
  val standby: Map<String, String>,
  val notes: Map<String, String>
)
