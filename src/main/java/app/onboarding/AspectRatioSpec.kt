package app.onboarding

/**
 * The aspect ratio AspectRatioBox gives the preview: [ratio] is width over height, and
 * [fromSource] is true when it comes from the source's own size rather than the slot.
 */
data class AspectRatioSpec(val ratio: Float, val fromSource: Boolean)
