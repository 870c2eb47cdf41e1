package app.ui2

/**
 * The variant only picks a branch in invoke(). Both branches behave the same.
 */
class ScaleLayerBlock(shrinkEnabled: Boolean, scale: U.R0_2, pressed: U.W_2, variant: Int) : T6.c_2 {

    @JvmField
    val variant: Int = variant

    @JvmField
    val shrinkEnabled: Boolean = shrinkEnabled

    @JvmField
    val scale: U.R0_2 = scale

    @JvmField
    val pressed: U.W_2 = pressed

    // Both variants apply the same scale and the pressed alpha
    override fun invoke(o: Any?): Any? {
        val variant = this.variant
        val graphicsLayer = o as m0.F_2
        when (variant) {
            0 -> {
                graphicsLayer.d((scale.getValue() as Number).toFloat())
                graphicsLayer.f((scale.getValue() as Number).toFloat())
                // Alpha drops to 0.86 only while shrinkEnabled and pressed are both true.
                // Otherwise it stays at 1.0.
                graphicsLayer.a(if (shrinkEnabled && (pressed.getValue() as Boolean)) 0.86f else 1.0f)
                return E6.s_2.a
            }
            else -> {
                graphicsLayer.d((scale.getValue() as Number).toFloat())
                graphicsLayer.f((scale.getValue() as Number).toFloat())
                graphicsLayer.a(if (shrinkEnabled && (pressed.getValue() as Boolean)) 0.86f else 1.0f)
                return E6.s_2.a
            }
        }
    }
}
