package app.ui2

import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt
import app.director.Rect2

/**
 * Offset block that converts the given distances to pixels and scales them per axis by [factors].
 */
internal fun scaledOffset(factors: Rect2, dx: Dp, dy: Dp): Density.() -> IntOffset = {
    IntOffset((dx.toPx() * factors.x).roundToInt(), (dy.toPx() * factors.y).roundToInt())
}

/**
 * Placement block that places [placeable] at the rounded pixel position.
 */
internal fun placeAt(placeable: Placeable, x: Float, y: Float): Placeable.PlacementScope.() -> Unit = {
    placeable.place(x.roundToInt(), y.roundToInt())
}
