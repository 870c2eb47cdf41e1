/*
 * Immutable picture-control settings with a default for every field. hasAdjustments tests the
 * stored values against a 0.0001 tolerance. applyPreset returns a copy whose manual values depend
 * on the enabled and automatic flags and the given preset, so hasAdjustments sees preset-derived
 * values only when called on that returned copy.
 */
package app.enhance

import app.android.coerceInFloat
import kotlin.math.abs

/**
 * Picture-control settings.
 */
data class PictureControl(
  val enabled: Boolean = false,
  val automatic: Boolean = true,
  val autoAmount: Float = 0.6f,
  val strengthMix: Float = 1f,
  val shadowLift: Float = 0f,
  val highlightProtect: Float = 0.35f,
  val clarity: Float = 0.12f,
  val vibrance: Float = 0.08f,
  val chromaKeep: Float = 0.5f,
  val hueShift: Float = 0f,
  val neutralBalance: Float = 0.35f,
  val lumaKeep: Float = 0.25f,
  val localCompression: Float = 0.3f,
  val temporalStability: Float = 0.25f,
) {

  /**
   * True when strengthMix differs from 1 or, while enabled, the auto amount (automatic mode)
   * or any manual value is non-zero.
   */
  fun hasAdjustments(): Boolean {
    // strengthMix is checked before enabled, so a disabled control with strengthMix 0.5 still
    // reports adjustments.
    if (abs(strengthMix - 1f) > 0.0001f) return true
    if (!enabled) return false
    // In automatic mode only autoAmount decides the result, even if manual fields are non-zero.
    if (automatic) return autoAmount > 0.0001f
    // Signed fields are compared by magnitude, while the rest count only when positive, so a
    // negative highlightProtect reads as no adjustment.
    return abs(shadowLift) > 0.0001f || highlightProtect > 0.0001f || abs(clarity) > 0.0001f ||
      abs(vibrance) > 0.0001f || chromaKeep > 0.0001f || abs(hueShift) > 0.0001f ||
      neutralBalance > 0.0001f || lumaKeep > 0.0001f || localCompression > 0.0001f ||
      temporalStability > 0.0001f
  }

  /**
   * Zeroes the manual values when disabled; in automatic mode derives them from the preset
   * scaled by the clamped auto amount.
   */
  fun applyPreset(preset: Preset): PictureControl {
    // Disabling zeroes all ten manual values but keeps automatic, autoAmount and strengthMix as
    // they are.
    if (!enabled) {
      return copy(
        shadowLift = 0f, highlightProtect = 0f, clarity = 0f, vibrance = 0f, chromaKeep = 0f,
        hueShift = 0f, neutralBalance = 0f, lumaKeep = 0f, localCompression = 0f, temporalStability = 0f,
      )
    }
    // Manual mode returns the user's values unchanged, whatever the preset.
    if (!automatic) return this

    // Clamping bounds the scale: an autoAmount of 1.4 becomes 1, so Eclipse clarity is 0.14 rather
    // than 0.196.
    val amount = coerceInFloat(autoAmount, 0f, 1f)
    // Every branch sets hueShift to 0, and any preset other than Eclipse or Noir takes the last
    // branch.
    return when (preset) {
      Preset.Eclipse -> copy(
        shadowLift = 0.06f * amount,
        highlightProtect = 0.45f * amount,
        clarity = 0.14f * amount,
        vibrance = 0.06f * amount,
        chromaKeep = 0.70f * amount,
        hueShift = 0f,
        neutralBalance = 0.45f * amount,
        lumaKeep = 0.30f * amount,
        localCompression = 0.40f * amount,
        temporalStability = 0.35f * amount,
      )
      Preset.Noir -> copy(
        shadowLift = 0.02f * amount,
        highlightProtect = 0.35f * amount,
        clarity = 0.08f * amount,
        vibrance = 0.04f * amount,
        chromaKeep = 0.65f * amount,
        hueShift = 0f,
        neutralBalance = 0.35f * amount,
        lumaKeep = 0.25f * amount,
        localCompression = 0.32f * amount,
        temporalStability = 0.25f * amount,
      )
      else -> copy(
        shadowLift = 0.04f * amount,
        highlightProtect = 0.40f * amount,
        clarity = 0.12f * amount,
        vibrance = 0.08f * amount,
        chromaKeep = 0.60f * amount,
        hueShift = 0f,
        neutralBalance = 0.38f * amount,
        lumaKeep = 0.22f * amount,
        localCompression = 0.30f * amount,
        temporalStability = 0.22f * amount,
      )
    }
  }
}
