/*
 * Implements a one-argument function whose behavior depends on mode. Mode 0 tests a Long against
 * startedAt, mode 1 draws an arrow, and any other mode draws one diagonal stroke. startedAt is the
 * comparison base in mode 0 and is passed to every d_2.L call in the other modes.
 */
package app.capture3

import app.android.AdbViewModel
import B0.J_2
import l0.c_2
import l0.f_2
import o0.d_2

/** Overlay draw callbacks and an hourly age check, selected by [mode]. */
class OverlayAction(
    private val mode: Int,
    private val startedAt: Long,
) : (Any?) -> Any? {
    override fun invoke(receiver: Any?): Any? = when (mode) {
        0 -> {
            // Returns true once startedAt minus the receiver reaches one hour (3,600,000 ms). For
            // example, 5,000,000 - 1,000,000 = 4,000,000 gives true. A receiver that is not a Long
            // throws ClassCastException.
            val elapsed = receiver as Long
            (startedAt - elapsed) >= 3600000L
        }
        1 -> {
            val drawScope = receiver as d_2
            val centerY = f_2.b(drawScope.e()) / 2f
            val arrowSize = drawScope.A(2)
            val arrowLength = drawScope.A(6)
            val tip = AdbViewModel.offset(f_2.d(drawScope.e()) - arrowSize, centerY)
            val tail = AdbViewModel.offset(arrowSize, centerY)

            d_2.L(drawScope, startedAt, tail, tip, arrowSize, 1, null, 480)
            // Both head strokes start at the tip and end arrowLength behind it, one above and one
            // below centerY, each offset by 0.7 of arrowLength.
            val headX = c_2.d(tip) - arrowLength
            val headSpread = arrowLength * 0.7f
            d_2.L(
                drawScope, startedAt,
                tip,
                AdbViewModel.offset(headX, centerY - headSpread),
                arrowSize, 1, null, 480,
            )
            d_2.L(
                drawScope, startedAt,
                tip,
                AdbViewModel.offset(c_2.d(tip) - arrowLength, centerY + headSpread),
                arrowSize, 1, null, 480,
            )
        }
        else -> {
            val drawScope = receiver as J_2
            drawScope.a()
            val canvasSize = drawScope.g.e()
            val width = f_2.d(canvasSize)
            val height = f_2.b(canvasSize)
            // The stroke runs between the points at 12% and 88% of width and height, with a stroke
            // width of 11% of width.
            val offset = AdbViewModel.offset(width * 0.12f, height * 0.12f)
            val topLeft = AdbViewModel.offset(width * 0.88f, height * 0.88f)

            d_2.L(
                drawScope, startedAt,
                offset, topLeft, width * 0.11f, 1, null, 480,
            )
        }
    }
}
