/*
 * Handles a request to set the selection, given start, end and whether it comes from the IME.
 * Offsets are mapped with offsetMapping.f unless the request is from the IME. When enabled and the
 * range differs from the current one, the range is bounds-checked against the text. A valid range
 * goes to the manager and is sent through state.t as a new value with the same text. An
 * out-of-range request resets the manager instead. The result is true only when a new value was
 * sent.
 */
package app.editor

/**
 * Applies a new selection range; offsets are mapped first unless imeAction is set.
 */
class SelectionChangeLambda(
    @JvmField val offsetMapping: P0.o_2,
    @JvmField val enabled: Boolean,
    @JvmField val value: P0.u,
    @JvmField val manager: N.N_2,
    @JvmField val state: L.B0_2,
) : (Int, Int, Boolean) -> Boolean {

    override fun invoke(start: Int, end: Int, imeAction: Boolean): Boolean {
        var a = start
        var b = end
        if (!imeAction) {
            a = offsetMapping.f(a)
        }
        if (!imeAction) {
            b = offsetMapping.f(b)
        }
        var changed = false
        if (enabled) {
            val selection = value.b
            // The selection is packed into a Long with the start in the high 32 bits and the end
            // in the low 32. For example, start 2 and end 5 is (2 shl 32) or 5.
            if (a != (selection shr 32).toInt() || b != (selection and 0xFFFFFFFFL).toInt()) {
                val n = manager
                val none = L.N_2.None
                if (minOf(a, b) >= 0) {
                    val text = value.a
                    if (maxOf(a, b) <= text.w.length) {
                        // A non-empty range not from the IME calls f(true). A collapsed range or
                        // an IME request calls n(false) and l(None), the same reset used for
                        // rejected ranges.
                        if (!imeAction && a != b) {
                            n.f(true)
                        } else {
                            n.n(false)
                            n.l(none)
                        }
                        state.t.invoke(P0.u(text, l4.n4.a(a, b), null))
                        changed = true
                    } else {
                        n.n(false)
                        n.l(none)
                    }
                } else {
                    n.n(false)
                    n.l(none)
                }
            }
        }
        return changed
    }
}
