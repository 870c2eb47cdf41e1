package app.lut

/**
 * One tone-curve control point; x is the input and y the output level, both 0..1.
 */
data class CurvePoint(val x: Double, val y: Double)
