package app.enhance

/**
 * A frame size in pixels.
 */
data class Extent(val width: Int, val height: Int) {
    val isPositive: Boolean get() = width > 0 && height > 0
    val isValid: Boolean get() = isPositive
}
