/*
 * Callback that, for kind 0, passes the a field of an l0.c_2 to owner.d. Otherwise it passes the
 * w0.m_2.f delta of a pointer change to owner.f, then calls a() on that change.
 */
package app.layout

import L.k0_2

internal class SizeChangeLambda(
    private val owner: k0_2,
    private val kind: Int,
) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                owner.d(
                    (value as l0.c_2).a,
                )
                Unit
            }

            else -> {
                val change = value as w0.o_2
                val delta = w0.m_2.f(change, false)
                owner.f(delta)
                change.a()
                Unit
            }
        }
    }
}
