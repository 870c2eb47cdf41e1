/*
 * Dispatches one editor command to the manager by action code. Codes 0 to 3 run one manager call
 * and return true. Codes 4 to 6 also call j() and return Unit. Any other code builds a value that
 * selects the whole text, sends it to the manager's change callback, stores its selection in r,
 * then calls f(true).
 */
package app.editor

class EditorActionLambda(
    @JvmField val manager: N.N_2,
    @JvmField val action: Int,
) : () -> Any {

    override fun invoke(): Any {
        when (action) {
            0 -> {
                manager.k()
                return true
            }
            1 -> {
                manager.f(true)
                return true
            }
            2 -> {
                manager.b(true)
                return true
            }
            3 -> {
                manager.d()
                return true
            }
            4 -> {
                manager.b(true)
                manager.j()
                return Unit
            }
            5 -> {
                manager.d()
                manager.j()
                return Unit
            }
            6 -> {
                manager.k()
                manager.j()
                return Unit
            }
            else -> {
                // selects the whole text
                val newValue = N.N_2.c(manager.i().a, l4.n4.a(0, manager.i().a.w.length))
                @Suppress("UNCHECKED_CAST")
                (manager.c as (P0.u) -> Unit).invoke(newValue)
                // Only the selection of the new value is copied into r; the null argument leaves
                // the text part to the call's own handling.
                manager.r = P0.u.a(manager.r, null, newValue.b, 5)
                manager.f(true)
                return Unit
            }
        }
    }
}
