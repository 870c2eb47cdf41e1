/*
 * Draws a spotlight over its area. It first dims everything with 62% black. When a rect is given,
 * it then clears a rounded region around the rect and outlines that region in the given color.
 */
package app.ui2

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

class HighlightDrawer : (DrawScope) -> Unit {

    val color: Color
    val rect: Rect?
    val strokeWidth: Float

    constructor(
        rect: Rect?,
        strokeWidth: Float,
        color: Color
    ) : super() {
        this.rect = rect
        this.strokeWidth = strokeWidth
        this.color = color
    }

    /**
     * With a null rect, only the dim fill is drawn.
     */
    override fun invoke(drawScope: DrawScope) {
        with(drawScope) {
            drawRect(color = Color.Black.copy(alpha = 0.62f))
            val local = rect
            if (local != null) {
                // The region grows by strokeWidth on every side, with a corner radius of twice
                // that and an outline stroke of half that. Example: left 100 and right 200 with
                // strokeWidth 8 gives 92 to 208 (size 116), radius 16 and stroke 4.
                val left = local.left - strokeWidth
                val top = local.top - strokeWidth
                val right = local.right + strokeWidth
                val bottom = local.bottom + strokeWidth
                // Cuts the highlighted area out of the dimmed background
                drawRoundRect(
                    color = Color.Transparent,
                    topLeft = Offset(left, top),
                    size = Size(right - left, bottom - top),
                    cornerRadius = CornerRadius(strokeWidth * 2f, strokeWidth * 2f),
                    blendMode = BlendMode.Clear
                )
                // The outline must come after the clear, or the clear would erase it.
                drawRoundRect(
                    color = color,
                    topLeft = Offset(left, top),
                    size = Size(right - left, bottom - top),
                    cornerRadius = CornerRadius(strokeWidth * 2f, strokeWidth * 2f),
                    style = Stroke(width = strokeWidth / 2f)
                )
            }
        }
    }
}
