package app.enhance

/**
 * Persisted panel state.
 */
data class PersistedPanelState(
  val enabled: Boolean,
  val preset: Preset,
  val switches: EnhancementModuleSwitches,
  val strengthMix: Float,
)
