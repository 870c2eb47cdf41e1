/*
 * Turns a list of curve control points into a 256-entry lookup table using monotone cubic Hermite
 * interpolation. normalizePoints first cleans the input. buildCurveLut then computes the slope of
 * each segment, averages neighbouring slopes into tangents and limits those tangents so no
 * overshoot occurs. Finally it evaluates one Hermite segment for each table index. cosineBump is a
 * separate weighting helper that sits outside this table path.
 */
package app.android

import app.lut.CurvePoint
import app.lut.ProCurvesSection
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sqrt

object CurveLutBuilder {

    /**
     * Index i of the result samples x = i/255, and every entry lies in 0..1. Inputs left of the
     * first point or right of the last point get that point's y, so the ends are flat.
     */
    fun buildCurveLut(points: List<CurvePoint>): FloatArray {
            val pts = normalizePoints(points)
        val n   = pts.size

        // Slopes of the segments between neighbouring points.
        val delta   = DoubleArray(n - 1) { i ->
                (pts[i + 1].y - pts[i].y) / max(1e-6, pts[i + 1].x - pts[i].x)
        }
        val tangent = DoubleArray(n)
        tangent[0]     = delta[0]
        tangent[n - 1] = delta[n - 2]
        for (i in 1 until n - 1) {
                val prev = delta[i - 1]; val next = delta[i]
            // A tangent is zero where the neighbouring slopes change sign or one of them is flat,
            // which keeps local peaks flat. Otherwise it is their mean: slopes 0.5 and 1.5 give
            // 1.0.
            tangent[i] = if (prev * next <= 0.0) 0.0 else (prev + next) / 2.0
        }
        // Limit the tangents so the interpolated curve stays monotone.
        for (i in 0 until n - 1) {
                if (abs(delta[i]) < 1e-9) { tangent[i] = 0.0; tangent[i + 1] = 0.0; continue }
            val a = tangent[i] / delta[i]; val b = tangent[i + 1] / delta[i]
            val s = a * a + b * b
            // When a²+b² exceeds 9, both tangents are scaled onto the circle of radius 3. For
            // example, a = b = 3 gives s = 18 and tau ≈ 0.707, so each ratio becomes about 2.12.
            if (s > 9.0) {
                    val tau = 3.0 / sqrt(s)
                tangent[i]     = tau * a * delta[i]
                tangent[i + 1] = tau * b * delta[i]
            }
        }

        fun clamp01(v: Double) = v.coerceIn(0.0, 1.0)
        val lut = FloatArray(256)
        var idx = 0
        for (i in 0 until 256) {
                val x = i / 255.0
                if (x <= pts[0].x)      { lut[i] = clamp01(pts[0].y).toFloat(); continue }
                if (x >= pts[n - 1].x) { lut[i] = clamp01(pts[n - 1].y).toFloat(); continue }
                // x grows with i, so idx only moves forward and the segment search is one pass
                // over the points. Stopping at n-2 keeps idx+1 a valid index.
                while (idx < n - 2 && x > pts[idx + 1].x) idx++
                val h = max(1e-6, pts[idx + 1].x - pts[idx].x)
                val t = clamp01((x - pts[idx].x) / h)
                // Cubic Hermite basis on the current segment.
                val h00 = (2.0 * t * t * t - 3.0 * (t * t) + 1.0) * pts[idx].y
                val h10 = (t * t * t - 2.0 * t * t + t) * h * tangent[idx]
                val h01 = (-2.0 * t * t * t + 3.0 * (t * t)) * pts[idx + 1].y
                val h11 = (t * t * t - t * t) * h * tangent[idx + 1]
                lut[i] = clamp01(h00 + h10 + h01 + h11).toFloat()
        }
        return lut
    }

    /**
     * Returns 1 at center and falls along a raised cosine to 0 at a distance of width or more. For
     * example, value = center + width/2 gives t = 0.5, cos(π/2) = 0, result 0.5.
     */
    fun cosineBump(value: Double, center: Double, width: Double): Double {
            val t = (value - center) / width
        if (abs(t) >= 1.0) return 0.0
        return (cos(t * PI) + 1.0) * 0.5
    }

    /**
     * Lists with fewer than two points, before or after merging, fall back to the identity points.
     */
    fun normalizePoints(input: List<CurvePoint>): List<CurvePoint> {
            if (input.size < 2) return ProCurvesSection.identityPoints
        // Only the first 8 points are used.
        val sorted  = input.take(8).map { (x, y) -> CurvePoint(x.clamp(0.0, 1.0), y.clamp(0.0, 1.0)) }
            .sortedBy { it.x }
        val deduped = mutableListOf<CurvePoint>()
        for (p in sorted) {
                val last = deduped.lastOrNull()
            // Points whose x values lie within 0.0001 of each other collapse into one. It keeps
            // the earlier x and the y of the point that comes later in sorted order.
            if (last != null && abs(p.x - last.x) < 0.0001) deduped[deduped.lastIndex] = CurvePoint(last.x, p.y)
            else deduped += p
        }
        return if (deduped.size >= 2) deduped else ProCurvesSection.identityPoints
    }
}
