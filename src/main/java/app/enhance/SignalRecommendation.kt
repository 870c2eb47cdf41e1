/*
 * Pairs a preset with a frame-generation flag, a reason and a source profile.
 */
package app.enhance

data class SignalRecommendation(val preset: Preset, val recommendFrameGen: Boolean, val reason: String, val kind: SourceProfile)
