package app.ui2

/**
 * Graphics layer block: applies the animated state value twice and a fixed alpha.
 */
class GraphicsLayerAlpha(
    val alpha: Float,
    val transXState: U.R0_2,
) : Function1<m0.F_2, Unit> {
    override fun invoke(layer: m0.F_2) {
        val state = transXState
        // The state value is read and converted for each call. d and f get the current value,
        // while alpha stays fixed at construction.
        layer.d((state.value as Number).toFloat())
        layer.f((state.value as Number).toFloat())
        layer.a(alpha)
    }
}
