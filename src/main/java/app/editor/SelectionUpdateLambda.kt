/*
 * Holds one of two callbacks, chosen by which constructor ran. Mode 0 is built with a text-field
 * state: it replaces the whole text and returns true, but only when first is false and second is
 * true. Otherwise it returns false and changes nothing. Mode 1 is built with a position provider
 * and writes handle info for the start or end handle into the semantics receiver.
 */
package app.editor

/**
 * mode 0: sets the field's text with the cursor at its end.
 * mode 1: publishes the handle info for a selection handle.
 */
class SelectionUpdateLambda : (Any?) -> Any? {
    /**
     * Set only by the constructors: 0 for the state constructor, 1 for the position-provider one.
     */
    @JvmField val mode: Int
    @JvmField val target: Any?
    @JvmField val first: Boolean
    /**
     * In mode 1, false gives 3 as the third handle-info argument and true gives 1.
     */
    @JvmField val second: Boolean

    constructor(positionProvider: N.O, first: Boolean, second: Boolean) {
        mode = 1
        target = positionProvider
        this.first = first
        this.second = second
    }

    constructor(first: Boolean, second: Boolean, state: L.B0_2, receiver: H0.i_2) {
        mode = 0
        this.first = first
        this.second = second
        target = state
    }

    override fun invoke(value: Any?): Any? {
        when (mode) {
            0 -> {
                val text = value as J0.f_2
                if (!first && second) {
                    val state = target as L.B0_2
                    val session = state.e
                    val onValueChange = state.t
                    if (session != null) {
                        // With an active session the change is applied as an edit-command list
                        // through state.d.q. The session and state.t then both receive the
                        // resulting value.
                        val newValue = state.d.q(listOf<P0.j_2>(P0.g_2(), P0.a_2(text, 1)))
                        session.a(null, newValue)
                        onValueChange.invoke(newValue)
                    } else {
                        val newText = text.w
                        val length = newText.length
                        // Without a session the cursor goes to the end, so "abc" yields the
                        // collapsed selection (3, 3).
                        onValueChange.invoke(P0.u(newText, l4.n4.a(length, length)))
                    }
                    return true
                }
                return false
            }
            else -> {
                val receiver = value as H0.i_2
                // The position is read once and used both as the handle position and as the input
                // to m4.Q3_2.c.
                val position = (target as N.O).a()
                val info = N.y_2(
                    if (first) L.M_2.SelectionStart else L.M_2.SelectionEnd,
                    position,
                    if (!second) 3 else 1,
                    m4.Q3_2.c(position),
                )
                receiver.d(N.z_2.c, info)
                return Unit
            }
        }
    }
}
