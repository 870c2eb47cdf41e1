/*
 * Turns each (uri, segment) pair into a clipped media item, optionally with a crop effect pair,
 * and places all of them in one sequence inside a composition. It then builds a request from the
 * context, stores it in resultHolder and starts it with the composition and the absolute path of
 * outputFile. Any exception during this setup is logged and counts the latch down. Otherwise the
 * latch is handed to the ErrorListener registered on the builder.
 */
package app.capture3

import android.content.Context
import android.net.Uri
import android.util.Log
import highlight.HighlightSegment
import java.io.File
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

class HighlightSliceTask(
    private val items: ArrayList<Pair<Uri?, HighlightSegment>>,
    private val context: Context,
    private val resultHolder: Ref.ObjectRef<a3.X_2?>,
    private val outputFile: File,
    private val doneLatch: CountDownLatch,
    private val applyHighlight: Boolean,
    private val cancelFlag: AtomicBoolean,
) : Runnable {
    override fun run() {
        runCatching {
            // mapTo keeps the input order, so each sequence entry sits at the same position as its
            // pair in items.
            val sequences = items.mapTo(ArrayList(items.size)) { (sourceUri, segment) ->
                val clipping = X1.B_2(
                    X1.A_2().apply {
                        val startUs = media.B_2.H((segment.start * 1000).toLong())
                        a2.a_2.g(startUs >= 0L)
                        a = startUs
                        val endUs = media.B_2.H((segment.end * 1000).toLong())
                        a2.a_2.g(endUs == Long.MIN_VALUE || endUs >= 0L)
                        b = endUs
                    },
                ).a()
                // A null uri leaves the clipped item without a source entry.
                val item = if (sourceUri != null) {
                    X1.F_2(sourceUri, null, null, Collections.emptyList(), i5.k0_2.t, -9223372036854775807L)
                } else {
                    null
                }
                val clipped = X1.I_2(
                    "",
                    X1.C_2(clipping),
                    item,
                    X1.E_2(X1.D_2()),
                    X1.L_2.y,
                    X1.G_2.a,
                )
                val effects: List<e2.L_2> = if (applyHighlight) {
                    // 9:16 window cut out of a 16:9 frame, centred on the segment's focus point
                    val halfWidth = 0.31640625 / 2
                    // A null, infinite or NaN centerX falls back to 0.5, the middle of the frame.
                    val center = segment.centerX?.takeIf { !it.isInfinite() && !it.isNaN() } ?: 0.5
                    val clamped = app.android.E5.d(center, halfWidth, 1 - halfWidth)
                    // Maps the window edges from the 0..1 range to -1..1 with x*2-1. For a centre
                    // of 0.5 and halfWidth 0.158203125, this gives -0.31640625 to 0.31640625.
                    val crop = e2.i_2(
                        ((clamped - halfWidth) * 2 - 1).toFloat(),
                        ((clamped + halfWidth) * 2 - 1).toFloat(),
                    )
                    e2.U_2.e(1)
                    listOf(
                        crop,
                        e2.U_2(-1, -1, 1, 0.5625F),
                    )
                } else {
                    emptyList()
                }
                a3.s_2(clipped, false, false, -9223372036854775807L, -2147483647, a3.u(emptyList(), effects))
            }
            val timeline = listOf(a3.t(sequences))
            a2.a_2.f("The composition must contain at least one EditedMediaItemSequence.", timeline.isNotEmpty())
            val composition = a3.h_2(i5.O.p(timeline), e2.d0_2.g, a3.u.c, false)
            val builder = T3.h_2(context)
            (builder.c as a2.p_2).a(ErrorListener(0, cancelFlag, doneLatch))
            val request = builder.c()
            // The holder is set before d is called, so it already refers to the request while
            // rendering starts.
            resultHolder.element = request
            request.d(composition, outputFile.absolutePath)
        }.getOrElse {
            Log.w("HighlightAutoSlicer", "reel render setup failed: ${it.message}")
            doneLatch.countDown()
        }
    }
}
