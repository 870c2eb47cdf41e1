package app.enhance

/**
 * A GL viewport rectangle: origin x, y and size w × h in pixels.
 */
data class Viewport(val x: Int, val y: Int, val w: Int, val h: Int)
