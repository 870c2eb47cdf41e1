/*
 * Shrinks text by half an sp on each layout pass until it fits or reaches the minimum size,
 * setting atLimit once it stops.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType

private class ZoomStepHandler(
    private val skipZoom: Boolean,
    private val zoomLimit: TextUnit,
    private val zoomState: MutableState<TextUnit>,
    private val atLimit: MutableState<Boolean>,
) : Function1<TextLayoutResult, Unit> {
    override fun invoke(p1: TextLayoutResult) {
        // text still fits horizontally: stop shrinking
        val full = p1.size.width >= p1.multiParagraph.width
        if (full || skipZoom) {
            atLimit.value = true
        } else {
            val minZoom = zoomLimit.value
            if (zoomState.value.value <= minZoom) atLimit.value = true
            // The step never goes below the limit: 14 sp with a 12 sp limit becomes 13.5 sp, and
            // 12.2 sp becomes 12 sp.
            val stepped = TextUnit(maxOf(minZoom, zoomState.value.value - 0.5f), TextUnitType.Sp)
            zoomState.value = stepped
        }
    }
}
