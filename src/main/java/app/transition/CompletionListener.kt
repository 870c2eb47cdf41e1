/*
 * Maps the v_2 states to animation specs or target values, and caseId chooses one of four
 * mappings: two pick a spec for a state change and two pick a float for a state. Entering settings
 * come from transition and leaving settings from exitTransition, and a missing setting falls back
 * to x_2.b or 1.0f.
 */
package app.transition

import app.transition.C_2
import app.transition.D_2
import app.transition.v_2
import app.transition.x_2
import y.a0_2

class CompletionListener(
    val transition: C_2,
    val exitTransition: D_2,
    val caseId: Int,
) : Function1<Any?, Any?> {
    override fun invoke(o: Any?): Any? {
        // Any caseId other than 0, 1 or 2 runs the last branch.
        when (caseId) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val state = o as a0_2<v_2>
                val preEnter = v_2.PreEnter
                val visible = v_2.Visible
                // A change from PreEnter to Visible uses transition's spec and Visible to PostExit
                // uses exitTransition's; any other change gets x_2.b.
                if (state.b(preEnter, visible)) {
                    val animationSpec = transition.a.a?.a
                    return animationSpec ?: x_2.b
                } else if (state.b(visible, v_2.PostExit)) {
                    val animationSpec = exitTransition.a.a?.a
                    return animationSpec ?: x_2.b
                }
                return x_2.b
            }
            1 -> {
                // With transition.a.a set, PreEnter gives 0.0f and Visible gives 1.0f, so the
                // value runs from 0 to 1 on entry; without it both are 1.0f.
                return when (o as v_2) {
                    v_2.PreEnter -> if (transition.a.a == null) {
                        1.0f
                    } else {
                        0.0f
                    }
                    v_2.Visible -> 1.0f
                    v_2.PostExit -> if (exitTransition.a.a == null) {
                        1.0f
                    } else {
                        0.0f
                    }
                }
            }
            2 -> {
                @Suppress("UNCHECKED_CAST")
                val state = o as a0_2<v_2>
                val preEnter = v_2.PreEnter
                val visible = v_2.Visible
                if (state.b(preEnter, visible)) {
                    val scaleSpec = transition.a.d?.c
                    return scaleSpec ?: x_2.b
                } else if (state.b(visible, v_2.PostExit)) {
                    val scaleSpec = exitTransition.a.d?.c
                    return scaleSpec ?: x_2.b
                }
                return x_2.b
            }
            else -> {
                return when (o as v_2) {
                    v_2.PreEnter -> {
                        val scale = transition.a.d
                        scale?.a ?: 1.0f
                    }
                    v_2.Visible -> 1.0f
                    v_2.PostExit -> {
                        val scale = exitTransition.a.d
                        scale?.a ?: 1.0f
                    }
                }
            }
        }
    }
}
