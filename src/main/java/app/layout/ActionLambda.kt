/*
 * Callback running owner.b() for kind 0 and owner.a() for every other kind.
 */
package app.layout

import L.k0_2

internal class ActionLambda(
    private val owner: k0_2,
    private val kind: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> owner.b()
            else -> owner.a()
        }
    }
}
