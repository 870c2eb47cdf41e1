package app.ui2

import androidx.compose.animation.core.animate
import androidx.compose.animation.core.spring
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.Dp

/**
 * Drag state of a sheet's handle (app.ui3.showOverlay): how far the sheet is pulled down, which
 * the sheet applies as its vertical offset.
 */
class ZoomState {
    var offsetY by mutableFloatStateOf(0f)
        private set

    /**
     * Moves the sheet by [delta] (never above its resting place); true once it is pulled past the
     * point where it closes.
     */
    fun dragBy(delta: Dp): Boolean {
        offsetY = (offsetY + delta.value).coerceAtLeast(0f)
        return offsetY > DISMISS_DISTANCE
    }

    /** The drag ended without closing: the sheet springs back. */
    suspend fun settle() {
        animate(offsetY, 0f, 0f, spring()) { value, _ -> offsetY = value }
    }

    private companion object {
        const val DISMISS_DISTANCE = 120f
    }
}
