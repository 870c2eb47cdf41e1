package app.ui2

/** One guide line, from one point of the viewport to another. */
data class GuideSegment(val from: GuidePoint, val to: GuidePoint)

/**
 * Where the picture lies in the preview's viewport and which composition guides to draw over it
 * (GridOverlayDrawer draws the result).
 */
object FitLayout {
    /** Grid kinds of GuideConfiguration.grid: none, thirds, golden ratio, quarters. */
    private val gridFractions = listOf(
        emptyList(),
        listOf(1.0 / 3, 2.0 / 3),
        listOf(0.382, 0.618),
        listOf(0.25, 0.5, 0.75),
    )

    /** Safe-area bits of GuideConfiguration.safe: 0x1 action safe (90 %), 0x2 title safe (80 %). */
    private val safeAreas = listOf(0x1 to 0.9, 0x2 to 0.8)

    /** Matte aspects of GuideConfiguration.matte: none, 1:1, 4:5, 9:16, 2.39:1. */
    private val matteAspects = listOf(0.0, 1.0, 4.0 / 5, 9.0 / 16, 2.39)

    /**
     * The picture's rectangle for [scaleMode] ("fit" letterboxes a [textureW] x [textureH] frame
     * into the viewport, "fill" crops it to cover the viewport, "viewportFill" stretches it over
     * the viewport) with the lines and the matte masks of [guide], in viewport pixels; null when a
     * size is not positive or the guide is not valid.
     */
    fun computeFit(
        viewportW: Float,
        viewportH: Float,
        textureW: Int,
        textureH: Int,
        scaleMode: String,
        guide: GuideConfiguration,
    ): GuideLayout? {
        if (viewportW <= 0f || viewportH <= 0f || textureW <= 0 || textureH <= 0 || !guide.isValid) return null
        val vw = viewportW.toDouble()
        val vh = viewportH.toDouble()
        val source = if (scaleMode == "viewportFill") {
            GuideRect(0.0, 0.0, vw, vh)
        } else {
            val sx = vw / textureW
            val sy = vh / textureH
            val scale = if (scaleMode == "fill") maxOf(sx, sy) else minOf(sx, sy)
            val w = textureW * scale
            val h = textureH * scale
            GuideRect((vw - w) / 2, (vh - h) / 2, w, h)
        }

        // The guides frame the matte's picture when one is set, else the whole picture.
        val aspect = matteAspects[guide.matte]
        val frame = if (aspect > 0.0) {
            val w = minOf(source.width, source.height * aspect)
            val h = w / aspect
            GuideRect(source.centerX - w / 2, source.centerY - h / 2, w, h)
        } else {
            source
        }
        val masks = ArrayList<GuideRect>()
        if (frame != source) {
            masks.add(GuideRect(source.x, source.y, source.width, frame.y - source.y))
            masks.add(GuideRect(source.x, frame.bottom, source.width, source.bottom - frame.bottom))
            masks.add(GuideRect(source.x, frame.y, frame.x - source.x, frame.height))
            masks.add(GuideRect(frame.right, frame.y, source.right - frame.right, frame.height))
            masks.removeAll { it.width <= 0.0 || it.height <= 0.0 }
        }

        val lines = ArrayList<GuideSegment>()
        for (f in gridFractions[guide.grid]) {
            val x = frame.x + frame.width * f
            val y = frame.y + frame.height * f
            lines.add(GuideSegment(GuidePoint(x, frame.y), GuidePoint(x, frame.bottom)))
            lines.add(GuideSegment(GuidePoint(frame.x, y), GuidePoint(frame.right, y)))
        }
        for ((bit, share) in safeAreas) {
            if (guide.safe and bit == 0) continue
            val w = frame.width * share
            val h = frame.height * share
            val r = GuideRect(frame.centerX - w / 2, frame.centerY - h / 2, w, h)
            val corners = listOf(
                GuidePoint(r.x, r.y), GuidePoint(r.right, r.y), GuidePoint(r.right, r.bottom), GuidePoint(r.x, r.bottom),
            )
            corners.forEachIndexed { i, p -> lines.add(GuideSegment(p, corners[(i + 1) % 4])) }
        }
        if (guide.center) {
            val arm = minOf(frame.width, frame.height) * 0.04
            lines.add(GuideSegment(GuidePoint(frame.centerX - arm, frame.centerY), GuidePoint(frame.centerX + arm, frame.centerY)))
            lines.add(GuideSegment(GuidePoint(frame.centerX, frame.centerY - arm), GuidePoint(frame.centerX, frame.centerY + arm)))
        }
        return GuideLayout(source, lines, masks)
    }
}
