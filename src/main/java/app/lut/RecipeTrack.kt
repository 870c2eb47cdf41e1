/*
 * Holds recipes keyed by frame time for one-time pickup, and a keyframe list of recipe changes
 * timed relative to the first keyframe. Each method synchronizes on the instance.
 */
package app.lut

class RecipeTrack(val initialRecipe: LutOutputRecipe) {
    var startTime: Long? = null
    var misses = 0L
    val keyframes = mutableListOf<LutTimedSelection>()
    /**
     * Insertion order makes the first key the oldest; putting an existing time again keeps its
     * original place.
     */
    val recipesByTime = LinkedHashMap<Long, LutOutputRecipe>()

    @Synchronized
    fun clear() {
        recipesByTime.clear()
    }

    /**
     * Removal means each stored recipe is handed out once; a miss is counted and returns
     * initialRecipe.
     */
    @Synchronized
    fun take(timeUs: Long): LutOutputRecipe =
        recipesByTime.remove(timeUs) ?: initialRecipe.also { misses++ }

    @Synchronized
    fun put(timeUs: Long, recipe: LutOutputRecipe) {
        // Stored without timed changes; at most 512 entries, the oldest is evicted.
        recipesByTime[timeUs] = recipe.copy(changes = emptyList())
        if (recipesByTime.size > 512) {
            recipesByTime.remove(recipesByTime.keys.first())
        }
    }

    @Synchronized
    fun addKeyframe(timeUs: Long, recipe: LutOutputRecipe) {
        if (startTime == null) startTime = timeUs
        val track = requireNotNull(startTime)
        // Times before startTime clamp to 0, and keyframes earlier than the last one are dropped.
        val relativeUs = (timeUs - track).coerceAtLeast(0L)
        val last = keyframes.lastOrNull()
        if (last != null && relativeUs < last.timeUs) return
        // An unchanged recipe adds nothing; canonical is compared by identity.
        if (
            last != null &&
            last.recipe.canonical === recipe.canonical &&
            last.recipe.strength == recipe.strength &&
            last.recipe.portraitOverride == recipe.portraitOverride &&
            last.recipe.portraitAdjustments == recipe.portraitAdjustments
        ) return
        // Keyframes are stored without their own timed changes.
        val stored = LutTimedSelection(relativeUs, recipe.copy(changes = emptyList()))
        if (last?.timeUs == relativeUs) keyframes[keyframes.lastIndex] = stored
        else keyframes += stored
    }
}
