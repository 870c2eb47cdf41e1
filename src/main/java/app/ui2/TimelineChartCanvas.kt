/*
 * Draws onto a Compose canvas in one of two modes, fixed by the constructor used: a timeline of
 * scores with highlight bands, or a curve editor with grid, curve and handles. The object is
 * itself a DrawScope lambda. Each draw works only from the constructor arguments, and values and
 * timeline are reinterpreted per mode by unchecked casts.
 */
package app.ui2

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import highlight.HighlightMoment
import highlight.TimelinePoint
import app.lut.CurvePoint
import app.android.fractionAt

/**
 * Рисует на холсте либо огибающую оценок таймлайна с хайлайтами, либо сетку с кривой и её контрольными точками.
 */
@Suppress("UNCHECKED_CAST")
class TimelineChartCanvas private constructor(
    private val kind: Int, // 0 — таймлайн, 1 — редактор кривой
    private val baseColor: Color,
    private val values: Any?,
    private val accentColor: Color,
    private val timeline: List<Any?>
) : (DrawScope) -> Unit {

    /**
     * A FloatArray of curve samples selects curve mode, and here timeline holds the CurvePoint
     * handles.
     */
    constructor(
        baseColor: Color,
        values: FloatArray,
        accentColor: Color,
        timeline: List<Any?>
    ) : this(1, baseColor, values, accentColor, timeline)

    /**
     * A list of highlights selects timeline mode, and timeline must hold TimelinePoint items whose
     * first and last entries set the time range.
     */
    constructor(
        timeline: List<Any?>,
        values: List<Any?>,
        baseColor: Color,
        accentColor: Color
    ) : this(0, baseColor, values, accentColor, timeline)

    override fun invoke(canvas: DrawScope) {
        if (kind == 0) {
            // --- Режим таймлайна ---
            val widthPx = canvas.size.width
            val heightPx = canvas.size.height
            val width = widthPx
            val height = heightPx

            // Для каждого столбца пикселей берём максимальную оценку.
            val bins = width.toInt()
            // Bins points into one slot per pixel column by time, keeping the highest score in
            // each slot. For example, with times 0 to 1000 ms and 101 bins, a point at 500 ms
            // lands in bin 50. An empty timeline or a non-positive span gives null, and then
            // nothing is drawn.
            val peaks: DoubleArray? = timeline.let { pts ->
                val startMs = (pts.firstOrNull() as TimelinePoint?)?.time ?: return@let null
                val endMs = (pts.lastOrNull() as TimelinePoint?)?.time ?: return@let null
                val range = endMs - startMs
                if (!(range > 0.0)) return@let null
                val peaksArr = DoubleArray(Math.max(1, bins))
                (pts as List<TimelinePoint>).forEach { point ->
                    val idxRaw = ((point.time - startMs) / range * (peaksArr.size - 1)).toInt().coerceIn(0, peaksArr.size - 1)
                    // NaN and infinite scores count as 0 and all other scores are clamped to 0..1,
                    // so no bin goes above the top edge.
                    val score = if (point.score.isInfinite() || point.score.isNaN()) 0.0 else point.score.coerceIn(0.0, 1.0)
                    if (score > peaksArr[idxRaw]) peaksArr[idxRaw] = score
                }
                peaksArr
            }

            if (peaks != null) {
                // Сначала прямоугольники хайлайтов
                (values as List<HighlightMoment>).forEach { h ->
                    val startMs = fractionAt(timeline as List<TimelinePoint>, h.start) ?: return@forEach
                    val endMs = fractionAt(timeline as List<TimelinePoint>, h.end) ?: return@forEach
                    val topLeft = Offset((startMs * width).toFloat(), 0f)
                    val rectSize = Size(Math.max(2f, ((endMs - startMs) * width).toFloat()), height)
                    canvas.drawRect(
                        baseColor,
                        topLeft = topLeft,
                        size = rectSize
                    )
                }

                // Огибающая пиков, замкнутая по нижнему краю
                val path = Path()
                // The bin index doubles as the x pixel, and a score of 1 maps to the top edge.
                // Starting and ending on the bottom edge closes the area under the envelope, which
                // is drawn over the bands.
                path.moveTo(0f, height)
                var i = 0
                for (v in peaks) {
                    val y = height * (1f - v.toFloat())
                    path.lineTo(i.toFloat(), y)
                    i++
                }
                path.lineTo(width, height)
                path.close()
                canvas.drawPath(
                    path = path,
                    color = accentColor
                )
            }
        } else {
            // --- Режим редактора кривой ---
            val widthPx = canvas.size.width
            val heightPx = canvas.size.height
            val width = widthPx
            val height = heightPx

            // сетка 4x4 и пунктирная диагональ
            for (i in 1..3) {
                // Lines at one, two and three quarters of each side form the 4x4 grid, and the
                // dashed bottom-left to top-right line marks the identity curve.
                val x = width * i / 4f
                val y = height * i / 4f
                canvas.drawLine(baseColor, Offset(x, 0f), Offset(x, height))
                canvas.drawLine(baseColor, Offset(0f, y), Offset(width, y))
            }
            canvas.drawLine(
                baseColor,
                Offset(0f, height),
                Offset(width, 0f),
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(8f, 8f), 0f)
            )

            // кривая + ручки
            val stroke = Stroke(width = 4f)
            val path = Path()
            val size = (this.values as FloatArray).size
            // Берём каждую вторую точку
            for (i in 0..(size - 1) step 2) {
                // Sample indices are spread over 0..255 across the width, so index 255 reaches the
                // right edge. Sample values are flipped so that 1 sits at the top.
                val x = i * width / 255f
                val y = height * (1f - (this.values as FloatArray)[i])
                if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
            }
            canvas.drawPath(path, color = accentColor, style = stroke)

            // Ручки — контрольные точки кривой в координатах (0..1)
            (this.timeline as List<CurvePoint>).forEach { cp ->
                val center = Offset((cp.x * width).toFloat(), ((1 - cp.y) * height).toFloat())
                // A translucent white circle of radius 12 drawn under the accent circle of radius
                // 9 leaves a light ring around each handle.
                canvas.drawCircle(Color.White.copy(alpha = 0.7f), 12f, center = center)
                canvas.drawCircle(accentColor, 9f, center = center)
            }
        }
    }
}
