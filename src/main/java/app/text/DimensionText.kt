package app.text

/** Formats a width and height as one dimension, e.g. 1920, 1080 and "x" as "1920x1080". */
object DimensionText {
    /** Null when either side is not positive, so the caller shows its own placeholder. */
    fun format(width: Int, height: Int, separator: String): String? =
        if (width > 0 && height > 0) "$width$separator$height" else null
}
