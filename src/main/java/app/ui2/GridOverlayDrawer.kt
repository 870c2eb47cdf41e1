/*
 * Draws a guide overlay into a `DrawScope`. First it asks `FitLayout.computeFit` how a texture of
 * `viewWidth` by `viewHeight` sits in the current viewport. If a fit exists, it draws up to three
 * layers in a fixed order: optional dense horizontal lines, an optional square grid, then
 * translucent mask rectangles. The guide lines from the fit are drawn last, in two strokes.
 * Because of this order, the masks dim any grid beneath them and the guide lines stay on top of
 * everything.
 */
package app.ui2

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import kotlin.math.ceil
import kotlin.math.min

class GridOverlayDrawer(
  @JvmField val viewWidth: Int,
  @JvmField val viewHeight: Int,
  @JvmField val fillMode: Boolean,
  @JvmField val viewportMode: Boolean,
  @JvmField val layout: GuideConfiguration,
  @JvmField val showHorizontal: Boolean,
  @JvmField val showVertical: Boolean
) : (Any?) -> Unit {
  /**
   * The argument must be a `DrawScope`; anything else throws `ClassCastException`.
   */
  override fun invoke(p1: Any?) {
    val drawScope = p1 as DrawScope
    // A null fit ends drawing with nothing painted.
    val fit =
      FitLayout.computeFit(
          viewportW = drawScope.size.width,
          viewportH = drawScope.size.height,
          textureW = viewWidth,
          textureH = viewHeight,
          scaleMode =
          when {
            // If `fillMode` is false the mode is "fit", whatever `viewportMode` says. With
            // `fillMode` true and `viewportMode` false it is "fill".
            !fillMode -> "fit"
            viewportMode -> "viewportFill"
            else -> "fill"
          },
          guide = layout)
        ?: return
    val emptyList2: List<GuideSegment> = emptyList()
    val horizontalLines: List<GuideSegment> =
      if (showHorizontal) {
        val viewportWidth = drawScope.size.width.toDouble()
        val viewportHeight = drawScope.size.height.toDouble()
        val lineWidth = with(drawScope) { 4.dp.toPx() }.toDouble()
        // A NaN or infinite value, or a non-positive size or width, yields no lines. This keeps
        // the spacing division and the list size finite.
        if (!listOf<Double>(
            fit.source.x,
            fit.source.y,
            fit.source.width,
            fit.source.height,
            viewportWidth,
            viewportHeight,
            lineWidth)
          .any { it.isInfinite() || it.isNaN() } &&
          viewportWidth > 0.0 &&
          viewportHeight > 0.0 &&
          lineWidth > 0.0
        ) {
          // The fitted source rectangle is clipped to the viewport. For example, x = -50 and right
          // = 1200 in a 1080-wide view give left 0 and right 1080.
          val left = maxOf(0.0, fit.source.x)
          val right = minOf(viewportWidth, fit.source.right)
          val top = maxOf(0.0, fit.source.y)
          val bottom = minOf(viewportHeight, fit.source.bottom)
          if (right <= left || bottom <= top) emptyList2
          else {
            // The spacing is at least 4dp and the count at most 360. For example, with height
            // 1000px and density 2.75, the spacing is max(11, 2.78) = 11 and the count is
            // ceil(90.9) = 91.
            val spacing = maxOf(lineWidth, (bottom - top) / 360)
            val count = min(360, ceil((bottom - top) / spacing).toInt())
            List(count) { index ->
              val y = top + index * spacing
              GuideSegment(GuidePoint(left, y), GuidePoint(right, y))
            }
          }
        } else emptyList2
      } else listOf()
    for (segment in horizontalLines) {
      // The 4dp value only sets the spacing; each line is stroked 1dp wide at 30% black.
      drawScope.drawLine(
        Color.Black.copy(alpha = 0.3f),
        Offset(segment.from.x.toFloat(), segment.from.y.toFloat()),
        Offset(segment.to.x.toFloat(), segment.to.y.toFloat()),
        with(drawScope) { 1.dp.toPx() })
    }
    val verticalLines: List<GuideSegment> =
      if (showVertical) {
        val viewportWidth = drawScope.size.width.toDouble()
        val viewportHeight = drawScope.size.height.toDouble()
        // The base unit here is the density, meaning one dp in pixels.
        val lineWidth = drawScope.density.toDouble()
        if (!listOf<Double>(
            fit.source.x,
            fit.source.y,
            fit.source.width,
            fit.source.height,
            viewportWidth,
            viewportHeight,
            lineWidth)
          .any { it.isInfinite() || it.isNaN() } &&
          viewportWidth > 0.0 &&
          viewportHeight > 0.0 &&
          lineWidth > 0.0
        ) {
          val left = maxOf(0.0, fit.source.x)
          val right = minOf(viewportWidth, fit.source.right)
          val top = maxOf(0.0, fit.source.y)
          val bottom = minOf(viewportHeight, fit.source.bottom)
          if (right <= left || bottom <= top) emptyList2
          else {
            // One spacing serves both directions, so the cells are square. For example, a
            // 1080x1920 area at density 3 gives max(18, 5.33) = 18, with 107 horizontal and 60
            // vertical lines.
            val spacing = maxOf(lineWidth * 6, maxOf(right - left, bottom - top) / 360)
            val horizontalCount = min(360, ceil((bottom - top) / spacing).toInt())
            val horizontalLines =
              List(horizontalCount) { index ->
                val y = top + index * spacing
                GuideSegment(GuidePoint(left, y), GuidePoint(right, y))
              }
            val verticalCount = min(360, ceil((right - left) / spacing).toInt())
            val startX = left
            val verticalLines =
              List(verticalCount) { index ->
                val x = startX + index * spacing
                GuideSegment(GuidePoint(x, top), GuidePoint(x, bottom))
              }
            // Horizontal segments come first, then vertical ones, all stroked at 20% black.
            horizontalLines + verticalLines
          }
        } else emptyList2
      } else listOf()
    for (segment in verticalLines) {
      drawScope.drawLine(
        Color.Black.copy(alpha = 0.2f),
        Offset(segment.from.x.toFloat(), segment.from.y.toFloat()),
        Offset(segment.to.x.toFloat(), segment.to.y.toFloat()),
        with(drawScope) { 1.dp.toPx() })
    }
    // The masks are drawn after both grids, so they darken any grid lines they cover.
    for (rect in fit.masks as List<GuideRect>) {
      drawScope.drawRect(
        Color.Black.copy(alpha = 0.55f),
        Offset(rect.x.toFloat(), rect.y.toFloat()),
        Size(rect.width.toFloat(), rect.height.toFloat()))
    }
    // Each guide line gets a 3dp dark stroke and then a 1dp light one, so it shows as a white core
    // with a dark edge.
    val pairs =
      arrayOf(
        Pair<Float, Color>(
          with(drawScope) { 3.dp.toPx() },
          Color.Black.copy(alpha = 0.8f)),
        Pair<Float, Color>(with(drawScope) { 1.dp.toPx() }, Color.White.copy(alpha = 0.9f)))
    // The style loop is outermost, so every dark stroke is drawn before any white one. Where guide
    // lines cross, the white cores stay on top.
    for ((lineWidth, stroke) in pairs.toList()) {
      for (segment in fit.lines as List<GuideSegment>) {
        drawScope.drawLine(
          stroke,
          Offset(segment.from.x.toFloat(), segment.from.y.toFloat()),
          Offset(segment.to.x.toFloat(), segment.to.y.toFloat()),
          lineWidth)
      }
    }
  }
}
