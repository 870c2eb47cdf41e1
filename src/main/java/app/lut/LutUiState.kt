/*
 * Immutable snapshot of the lookup screen: catalog loading and remote looks, the current draft and
 * selection, strength, compare and import flags, status resources and portrait settings.
 */
package app.lut

data class LutUiState(
    val isCheckingCatalog: Boolean,
    val remoteLooks: List<OnlineLutAsset>,
    val catalogStatusRes: Int,
    val displayName: String,
    val selectedBuiltinId: String?,
    val strength: Float,
    val hasDraft: Boolean,
    val isDirty: Boolean,
    val isComparing: Boolean,
    val isImporting: Boolean,
    val outputIsActive: Boolean,
    val statusRes: Int,
    val portraitStrength: Float?,
    val portraitPreparing: Boolean,
    val portraitAdjustments: PortraitAdjustments,
)
