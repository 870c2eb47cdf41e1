/*
 * Composable lambda whose form is fixed by the constructor used: the first stores kind 0 with a
 * modifier, the second stores kind 1 with content. Kind 0 passes value, the modifier and flags
 * from U.d_2.c0(385) to f_2.a without looking at changed. Kind 1 runs the content through U.d_2.a
 * with a value that S.C0_2.a.b builds from value.
 */
package app.layout

import L.f_2

internal class ContentLambda : Function2<U.o_2, Int, Unit> {
    private val kind: Int
    private val value: Long
    private val payload: Any

    constructor(flags: Int, value: Long, modifier: g0.o_2) {
        kind = 0
        this.value = value
        payload = modifier
    }

    constructor(value: Long, content: Function2<U.o_2, Int, Unit>) {
        kind = 1
        this.value = value
        payload = content
    }

    override fun invoke(composer: U.o_2, changed: Int) {
        when (kind) {
            0 -> {
                val updatedFlags = U.d_2.c0(385)
                f_2.a(updatedFlags, value, composer, payload as g0.o_2)
            }

            else -> {
                // Skip when nothing changed and the composer allows skipping.
                if ((changed and 3) == 2) {
                    if (composer.E()) {
                        composer.T()
                        return
                    }
                }
                @Suppress("UNCHECKED_CAST")
                U.d_2.a(S.C0_2.a.b(m0.s_2(value)), payload as Function2<U.o_2, Int, Unit>, composer, 8)
            }
        }
    }
}
