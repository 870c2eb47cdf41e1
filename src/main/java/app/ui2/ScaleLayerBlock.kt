/*
 * A graphics-layer callback scales both axes by the value of scale. It lowers alpha to 0.86 while
 * pressed is true, but only when shrinkEnabled is set.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

class ScaleLayerBlock(shrinkEnabled: Boolean, scale: State<*>, pressed: MutableState<*>, variant: Int) : (Any?) -> Any? {

    @JvmField
    val variant: Int = variant

    @JvmField
    val shrinkEnabled: Boolean = shrinkEnabled

    @JvmField
    val scale: State<*> = scale

    @JvmField
    val pressed: MutableState<*> = pressed

    // Both variants apply the same scale and the pressed alpha
    override fun invoke(o: Any?): Any? {
        val variant = this.variant
        // The argument must be a GraphicsLayerScope and scale.value must be a Number, or the casts
        // throw.
        val graphicsLayer = o as GraphicsLayerScope
        when (variant) {
            0 -> {
                graphicsLayer.scaleX = (scale.value as Number).toFloat()
                graphicsLayer.scaleY = (scale.value as Number).toFloat()
                // With shrinkEnabled false, alpha stays 1.0 whether or not pressed is true.
                graphicsLayer.alpha = if (shrinkEnabled && (pressed.value as Boolean)) 0.86f else 1.0f
                return Unit
            }
            else -> {
                graphicsLayer.scaleX = (scale.value as Number).toFloat()
                graphicsLayer.scaleY = (scale.value as Number).toFloat()
                graphicsLayer.alpha = if (shrinkEnabled && (pressed.value as Boolean)) 0.86f else 1.0f
                return Unit
            }
        }
    }
}
