/*
 * Runs one of two drawing actions on the receiver, chosen by caseId: case 0 passes the summed
 * packed positions of origin and extent to M_2.j, and any other case calls a() on the J_2 scope
 * and then d_2.D.
 */
package app.transition

import A.q_2
import B0.J_2
import m0.L_2
import o0.d_2
import o0.e_2
import z0.M_2
import z0.N_2

class QualityMode(
    val target: Any,
    val origin: Long,
    val extent: Long,
    val config: Any,
    val caseId: Int,
) : Function1<Any, Unit> {
    override fun invoke(o: Any) {
        when (caseId) {
            0 -> {
                o as M_2
                // Both longs hold packed x (high 32 bits) and y (low 32 bits) values.
                val x = ((origin shr 32).toInt() + (extent shr 32).toInt())
                val y = ((origin and 0xFFFFFFFFL).toInt() + (extent and 0xFFFFFFFFL).toInt())
                M_2.j(target as N_2, x, y, config as q_2)
            }
            else -> {
                val scope = o as J_2
                scope.a()
                d_2.D(scope, target as L_2, origin, extent, 0.0f, config as e_2, 104)
            }
        }
    }
}
