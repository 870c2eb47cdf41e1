/*
 * Holds one window of a director scene: its source, placement, visibility, crop, style and
 * optional text. normalized returns a cleaned copy. Opacity becomes 1 when it is NaN or infinite
 * and is then limited to 0..1, so 1.7 becomes 1. Text is kept only for TEXT sources, where a
 * missing one gets a default DirectorText.
 */
package app.director

/**
 * id is the key that state reducers match against the selection and against the loading and loaded
 * image sets.
 */
data class DirectorWindow(
    val id: Int,
    val source: SourceType,
    val rect: Rect2 = Rect2(),
    val locked: Boolean = false,
    val hidden: Boolean = false,
    val opacity: Float = 1f,
    val fill: Boolean = false,
    val mirrored: Boolean = false,
    val crop: Crop = Crop(),
    val style: DirectorStyle = DirectorStyle(),
    val text: DirectorText? = null
) {
    /** Returns a normalized copy with rect/crop clamped, opacity clipped, and style validated. */
    fun normalized(): DirectorWindow = copy(
        rect = rect.normalized(),
        opacity = opacity.let { if (it.isNaN() || it.isInfinite()) 1f else it }.coerceIn(0f, 1f),
        crop = Crop(
            Crop.clampRatio(crop.left),
            Crop.clampRatio(crop.top),
            Crop.clampRatio(crop.right),
            Crop.clampRatio(crop.bottom)
        ),
        style = style.clamped(),
        text = if (source == SourceType.TEXT) text.let { it ?: DirectorText() }.withProcessedContent() else null
    )
}
