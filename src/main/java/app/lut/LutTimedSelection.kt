/*
 * Pairs a content timestamp in microseconds with the recipe selected at that time.
 */
package app.lut

data class LutTimedSelection(
    val timeUs: Long,
    val recipe: LutOutputRecipe,
)
