package app.ui2

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

/**
 * Graphics layer block: applies the animated state value twice and a fixed alpha.
 */
class GraphicsLayerAlpha(
    val alpha: Float,
    val transXState: State<*>,
) : Function1<GraphicsLayerScope, Unit> {
    override fun invoke(layer: GraphicsLayerScope) {
        val state = transXState
        // The state value is read and converted for each call. scaleX and scaleY get the current value,
        // while alpha stays fixed at construction.
        layer.scaleX = (state.value as Number).toFloat()
        layer.scaleY = (state.value as Number).toFloat()
        layer.alpha = alpha
    }
}
