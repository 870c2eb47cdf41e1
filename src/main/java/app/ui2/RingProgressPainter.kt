/*
 * Paints a progress ring in two passes on a DrawScope: first the track color over a full 360
 * degrees, then the progress color from -90 degrees over a sweep set by the progress fraction.
 */
package app.ui2

import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import app.android.CoerceUtils
import app.android.PackedOffsets
import app.android.PackedSize
import l0.f_2

class RingProgressPainter(private val trackColor: Long, private val progressColor: Long, private val progress: Float?) : (Any?) -> Any {
    override fun invoke(o: Any?): Any {
        val drawScope = o as DrawScope
        val dp = drawScope.A(7)
        val dp2 = dp / 2
        val posOffset = PackedOffsets.of(
            (f_2.d(drawScope.e()) - dp),
            (f_2.b(drawScope.e()) - dp)
        )
        val packedSize = PackedSize.of(dp2, dp2)
        val stroke = Stroke(dp, 0f, 0, 0, 30)
        drawScope.t(this.trackColor, -90f, 360f, packedSize, posOffset, stroke)
        // A null progress counts as 0, and the fraction is clamped to 0..1 before scaling, so 0.25
        // sweeps 90 degrees and 1.5 sweeps 360.
        val sweepAngle = CoerceUtils.clamp(this.progress ?: 0f, 0f, 1f) * 360f
        drawScope.t(
            this.progressColor,
            -90f,
            sweepAngle,
            PackedSize.of(dp2, dp2),
            posOffset,
            Stroke(dp, 0f, 1, 0, 26)
        )
        return Unit
    }
}
