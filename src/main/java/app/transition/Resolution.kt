/*
 * Computes per-state values for a B_2 node across the PreEnter, Visible and PostExit states, and
 * caseId chooses the output: case 0 gives a size as k, case 1 gives an offset correction as i_2,
 * and any other case gives a slide offset as i_2. Entering values come from node.G and leaving
 * values from node.H, each fed the parent size held in parentSize. Visible always keeps the parent
 * size or returns i_2.b.
 */
package app.transition

import V0.i_2
import V0.k
import V0.l
import app.android.n5_2
import app.transition.B_2
import app.transition.v_2

class Resolution(
    val node: B_2,
    val parentSize: Long,
    val caseId: Int,
) : Function1<Any?, Any?> {
    override fun invoke(o: Any?): Any? {
        // Copied into a var so that case 0 can replace it with the transformed size before
        // returning it.
        var sizeParent = parentSize
        val frame = node
        when (caseId) {
            0 -> {
                return k(
                    when (o as v_2) {
                        v_2.PreEnter -> {
                            val anim = frame.G.a
                            val scaleToSize = anim.c
                            // The size function runs only when both anim.c and its b are present;
                            // otherwise PreEnter keeps the parent size.
                            if (scaleToSize != null) {
                                val targetSize = scaleToSize.b
                                if (targetSize != null) {
                                    val startSize = k(sizeParent)
                                    sizeParent = (targetSize.invoke(startSize) as k).a
                                }
                            }
                            sizeParent
                        }
                        v_2.Visible -> sizeParent
                        v_2.PostExit -> {
                            val anim = frame.H.a
                            val scaleToSize = anim.c
                            if (scaleToSize != null) {
                                val targetSize = scaleToSize.b
                                if (targetSize != null) {
                                    val startSize = k(sizeParent)
                                    sizeParent = (targetSize.invoke(startSize) as k).a
                                }
                            }
                            sizeParent
                        }
                    },
                )
            }
            1 -> {
                val state = o as v_2
                return i_2(
                    when {
                        frame.K == null -> i_2.b
                        frame.F0() == null -> i_2.b
                        frame.K == frame.F0() -> i_2.b
                        else -> when (state) {
                            v_2.PreEnter -> i_2.b
                            v_2.Visible -> i_2.b
                            v_2.PostExit -> {
                                val anim = frame.H.a
                                val scaleToSize = anim.c
                                if (scaleToSize != null) {
                                    val sizeBeforeScale = k(sizeParent)
                                    // The new size comes from H.a.c.b applied to the parent size,
                                    // and both offsets are then computed for that size with a
                                    // fixed Ltr direction.
                                    val sizeAfterScale = (scaleToSize.b.invoke(sizeBeforeScale) as k).a
                                    val startOffset = frame.F0()!!.a(sizeParent, sizeAfterScale, l.Ltr)
                                    // Example: a start offset of (30, 40) minus a current offset
                                    // of (10, 15) gives (20, 25).
                                    val currentOffset = frame.K!!.a(sizeParent, sizeAfterScale, l.Ltr)
                                    // Subtract the packed x (high 32 bits) and y (low 32 bits) parts separately.
                                    n5_2.a(
                                        (startOffset shr 32).toInt() - (currentOffset shr 32).toInt(),
                                        (startOffset and 0xFFFFFFFFL).toInt() - (currentOffset and 0xFFFFFFFFL).toInt(),
                                    )
                                } else {
                                    i_2.b
                                }
                            }
                        }
                    },
                )
            }
            else -> {
                val state = o as v_2
                // Both the enter and exit slide offsets are computed before the state is checked,
                // so each slide function that is present runs on every call.
                val enterSlide = frame.G.a.b
                // A missing slide gives i_2.b for that side.
                val enterOffset = if (enterSlide != null) {
                    ((enterSlide.a as (Any?) -> Any?).invoke(k(sizeParent)) as i_2).a
                } else {
                    i_2.b
                }
                val exitSlide = frame.H.a.b
                val exitOffset = if (exitSlide != null) {
                    ((exitSlide.a as (Any?) -> Any?).invoke(k(sizeParent)) as i_2).a
                } else {
                    i_2.b
                }
                return i_2(
                    when (state) {
                        v_2.PreEnter -> enterOffset
                        v_2.Visible -> i_2.b
                        v_2.PostExit -> exitOffset
                    },
                )
            }
        }
    }
}
