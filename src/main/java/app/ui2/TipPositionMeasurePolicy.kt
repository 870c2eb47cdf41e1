/*
 * Places a single tip child in the full available space. The tip sits vertically by an optional
 * anchor and stays edgeMargin away from the top and bottom.
 */
package app.ui2

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import kotlin.math.roundToInt

internal class TipPositionMeasurePolicy(
        private val anchor: Rect?,
        private val alignEnd: Boolean,
        private val anchorGap: Float,
        private val edgeMargin: Float,
        private val offsetX: Float,
) : MeasurePolicy {
    override fun MeasureScope.measure(
            measurables: List<Measurable>,
            constraints: Constraints,
    ): MeasureResult {
        // Only the first child is measured. Zeroing the minimums lets the tip be smaller than the
        // box that holds it.
        val placeable = measurables.first()
                .measure(constraints.copy(minWidth = 0, minHeight = 0))
        val tipHeight = placeable.height

        // Centred without an anchor, else below (alignEnd) or above the anchor.
        val rawY =
                when {
                    anchor == null -> (constraints.maxHeight - tipHeight) / 2f
                    alignEnd -> anchor.bottom + anchorGap + edgeMargin
                    else -> anchor.top - anchorGap - edgeMargin - tipHeight
                }
        // With maxHeight 800, tip 100, edgeMargin 16, anchorGap 8 and anchor.top 50, rawY is -74
        // and maxY is 684, so the tip lands at 16. coerceAtLeast keeps the range valid when the
        // tip is too tall to fit.
        val maxY = constraints.maxHeight - tipHeight - edgeMargin
        val safeY =
                rawY.coerceIn(
                        edgeMargin,
                        maxY.coerceAtLeast(edgeMargin)
                )

        return this.layout(constraints.maxWidth, constraints.maxHeight, emptyMap()) {
            // The horizontal position comes from offsetX alone; alignEnd only affects vertical
            // placement.
            placeable.place(offsetX.roundToInt(), safeY.roundToInt())
        }
    }
}
