/*
 * Keeps a window's corner rounding and border settings, with a clamped copy and a check for
 * whether any decoration is set.
 */
package app.director

/** Corner rounding and border of a window. */
data class DirectorStyle(
    val corner: Float = 0f,
    val border: BorderStyle = BorderStyle.NONE,
    val borderWidth: Float = 0.5f,
) {
    /**
     * Non-finite values fall back to the defaults before clamping to 0..1; for example, a NaN
     * corner becomes 0 and a borderWidth of 3.2 becomes 1.
     */
    fun clamped(): DirectorStyle = DirectorStyle(
        corner = (if (corner.isFinite()) corner else 0f).coerceIn(0f, 1f),
        border = border,
        borderWidth = (if (borderWidth.isFinite()) borderWidth else 0.5f).coerceIn(0f, 1f),
    )

    /**
     * A corner at or below 0.001 counts as square, and borderWidth is not checked, so a NONE
     * border of any width gives no decoration.
     */
    val hasDecoration: Boolean get() = corner > 0.001f || border != BorderStyle.NONE
}
