package app.ui2

/** Clears [ref], resets [state] to a pair of `false` flags and calls [dismisser]. */
class ResetStateAction(
    @JvmField val ref: kotlin.jvm.internal.w_2<Any?>,
    @JvmField val dismisser: app.director.O,
    @JvmField val state: U.W_2<Pair<Boolean, Boolean>>,
    @JvmField val kind: Int,
) : T6.a_2<Any?> {
    override fun invoke(): Any? {
        // Both kinds do the same steps; [ref] is cleared and [state] reset before [dismisser]
        // runs.
        when (kind) {
            0 -> {
                ref.g = null
                state.value = Pair(false, false)
                dismisser.f()
            }
            else -> {
                ref.g = null
                state.value = Pair(false, false)
                dismisser.f()
            }
        }
        return Unit
    }
}
