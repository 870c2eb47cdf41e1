package app.director

/**
 * Program output size: [px] is the long side of the canvas, [bitsPerPixel] the base bitrate in bits
 * per second that DirectorScene.estimatedBitrate scales.
 */
enum class OutputQuality(val px: Int, val bitsPerPixel: Int) {
    HD(1280, 4_000_000),
    FULL_HD(1920, 8_000_000),
}
