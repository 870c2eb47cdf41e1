package app.lut

/**
 * The tone curve a point edit applies to: the combined RGB curve or one colour channel.
 */
enum class CurveChannel {
    RGB,
    RED,
    GREEN,
    BLUE,
}
