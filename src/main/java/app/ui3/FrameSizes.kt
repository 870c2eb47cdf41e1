package app.ui3

/** Sizes of the frames the director takes from its sources. */
object FrameSizes {
    /**
     * Fits a source of [width] x [height] into [frameSize] on its long side, keeping the aspect
     * ratio and never scaling up; both sides are even (chroma is subsampled by two). Null when the
     * source has no usable size.
     */
    fun find(width: Int, height: Int, frameSize: Int): Pair<Int, Int>? {
        if (width < 2 || height < 2 || frameSize < 2) return null
        val longSide = maxOf(width, height)
        val scale = minOf(1.0, frameSize.toDouble() / longSide)
        val targetWidth = ((width * scale).toInt() and 1.inv()).coerceAtMost(width and 1.inv())
        val targetHeight = ((height * scale).toInt() and 1.inv()).coerceAtMost(height and 1.inv())
        if (targetWidth < 2 || targetHeight < 2) return null
        return Pair(targetWidth, targetHeight)
    }
}
