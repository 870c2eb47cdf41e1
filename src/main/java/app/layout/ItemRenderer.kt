/*
 * Loops over list and, for each entry, builds one node with measure policy h_2.b and modifier
 * g0.l.a. It then calls the entry's a as a composable with the slice of text from the entry's b to
 * its c. Each iteration ends with q(false), q(true), q(false) in that order. After the loop, a
 * non-null composer.v() gets an E.m_2 of the same arguments stored in d, which lets the composer
 * rerun this call on recomposition.
 */
package app.layout

import L.h_2

internal object ItemRenderer {
    val defaultLimit: Int = 0
    val placeholder: Pair<List<Any?>, List<Any?>> = Pair(emptyList(), emptyList())

    fun renderItems(
        text: J0.e_2,
        list: List<J0.d_2<*>>,
        composer: U.o_2,
        changed: Int,
    ) {
        composer.b0(
            -1794596951,
        )
        val size = list.size
        for (index in 0 until size) {
            val range = list[index]
            val measurePolicy = h_2.b
            composer.a0(-1323940314)
            val modifier = g0.l.a
            val compoundKey = composer.P_2
            val locals = composer.m()
            val factory = B0.i_2.b
            val skippable = z0.T_2.h(modifier)
            composer.d0()
            // While composer.O is true, the node is created from factory; otherwise m0() is called
            // instead.
            if (composer.O) {
                composer.l(factory)
            } else {
                composer.m0()
            }
            U.d_2.Y(B0.i_2.e, composer, measurePolicy)
            U.d_2.Y(B0.i_2.d, composer, locals)
            val setCompoundKey = B0.i_2.f
            // setCompoundKey is applied only when composer.O is true or the value from
            // composer.O() differs from compoundKey.
            if (composer.O || composer.O() != compoundKey) {
                app.preset.F_2.v(compoundKey, composer, compoundKey, setCompoundKey)
            }
            app.preset.F_2.w(0, skippable, U.x0_2(composer), composer, 2058660585)
            // The cast assumes each entry's a is a three-argument composable taking a String; any
            // other type throws ClassCastException.
            @Suppress("UNCHECKED_CAST")
            (range.a as Function3<String, U.o_2, Int, Unit>).invoke(
                text.subSequence(
                    range.b,
                    range.c,
                ).g,
                composer,
                0,
            )
            composer.q(false)
            composer.q(true)
            composer.q(false)
        }
        val scope = composer.v()
        if (scope != null) {
            scope.d = E.m_2(
                text,
                list,
                changed,
                4,
            )
        }
    }
}
