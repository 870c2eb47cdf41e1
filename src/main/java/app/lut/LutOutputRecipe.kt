/*
 * Describes a colour output: an optional canonical 3-D LUT with a strength, portrait settings, and
 * timed changes that each replace the whole recipe from their time. The has-effect checks cover
 * this recipe and, recursively, every timed change.
 */
package app.lut

data class LutOutputRecipe(
    val canonical: ColorLut3D?,
    val strength: Float,
    val changes: List<LutTimedSelection>,
    val portraitOverride: Float?,
    val portraitAdjustments: PortraitAdjustments,
) {
    constructor(
        canonical: ColorLut3D?,
        strength: Float,
        portraitOverride: Float? = null,
        portraitAdjustments: PortraitAdjustments = PortraitAdjustments(),
    ) : this(canonical, strength, emptyList(), portraitOverride, portraitAdjustments)

    /**
     * Binary search for the last change at or before timeUs, so changes must be sorted by time.
     * Times before the first change get the first change. For example, changes at 0, 100 and 200
     * with timeUs 150 end at index 1.
     */
    fun recipeAt(timeUs: Long): LutOutputRecipe {
        if (changes.isEmpty()) return this
        var low = 0
        var high = changes.lastIndex
        while (low < high) {
            val middle = (low + high + 1) / 2
            if (changes[middle].timeUs <= timeUs) low = middle else high = middle - 1
        }
        return changes[low].recipe
    }

    /**
     * An override is applied at full user amount; otherwise the LUT's gamma acts as the preset
     * strength and is scaled by strength.
     */
    fun effectiveStrength(): Float =
        portraitOverride?.let { PortraitShaders.effectiveStrength(it, 1f) }
            ?: PortraitShaders.effectiveStrength(canonical?.gamma ?: 0f, strength)
    fun hasLutEffect(): Boolean =
        canonical != null && strength > 0f || changes.any { it.recipe.hasLutEffect() }
    fun hasColorEffect(): Boolean =
        hasLutEffect() || hasPortraitEffect() || changes.any { it.recipe.hasColorEffect() }
    fun hasPortraitEffect(): Boolean =
        effectiveStrength() > 0f || portraitAdjustments.hasAdjustments() || changes.any { it.recipe.hasPortraitEffect() }

    companion object {
        /** [base] with [changes] as its timed changes. */
        fun withChanges(base: LutOutputRecipe, changes: List<LutTimedSelection>): LutOutputRecipe =
            base.copy(changes = changes)
    }
}
