package app.director

/** Scales the quality's base bitrate. */
enum class BitrateMode(val multiplier: Float) {
    STANDARD(1f),
}
