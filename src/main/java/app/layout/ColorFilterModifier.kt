/*
 * Modifier factory that reads a color through second.k(N.q0_2.a), reuses a remembered kind-0
 * ColorFilterLambda while that color is unchanged, and chains the result of
 * androidx.compose.ui.draw.a_2.b onto first.
 */
package app.layout

internal object ColorFilterModifier : Function3<g0.o_2, U.o_2, Int, g0.o_2> {
    override fun invoke(first: g0.o_2, second: U.o_2, third: Int): g0.o_2 {
        second.a0(-2126899193)
        val color = (second.k(N.q0_2.a) as N.p0_2).a
        val base = g0.l.a
        second.a0(-1739374137)
        val changed = second.e(color)
        val remembered = second.O()
        val block: Any?
        if (!changed && remembered != U.k.a) {
            block = remembered
        } else {
            block = ColorFilterLambda(0, color)
            second.j0(block)
        }
        second.q(false)
        @Suppress("UNCHECKED_CAST")
        val result = first.j(androidx.compose.ui.draw.a_2.b(base, block as Function1<Any?, Any?>))
        second.q(false)
        return result
    }
}
