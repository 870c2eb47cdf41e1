package app.lut

/**
 * Pairs a recipe with a content timestamp in microseconds.
 */
internal data class LutTimedSelection(
    val timeUs: Long,
    val recipe: LutOutputRecipe,
)
