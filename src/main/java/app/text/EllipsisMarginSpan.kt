/*
 * Reports no leading margin, but while drawing the margin of a layout's last line, if that line is
 * ellipsized, translates the canvas horizontally by the ellipsis start plus the ellipsis width
 * from EllipsisGeometry and leaves it translated.
 */
package app.text

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.style.LeadingMarginSpan
import app.capture.ui2.EllipsisGeometry

/**
 * Shifts the last line of an ellipsized layout by the paddings measured around its ellipsis.
 */
class EllipsisMarginSpan : LeadingMarginSpan {
    override fun getLeadingMargin(first: Boolean): Int = 0

    override fun drawLeadingMargin(
        canvas: Canvas?,
        paint: Paint?,
        x: Int,
        dir: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence?,
        start: Int,
        end: Int,
        first: Boolean,
        layout: Layout?,
    ) {
        if (layout != null && paint != null) {
            val line = layout.getLineForOffset(start)
            if (line == layout.lineCount - 1) {
                K0.t.a
                if (layout.getEllipsisCount(line) > 0) {
                    val ellipsisStart = EllipsisGeometry.ellipsisStart(layout, line, paint)
                    // Example: a start of 10f and a width of 5f shift the canvas by 15f; a sum of
                    // 0f skips the translate.
                    val offset = EllipsisGeometry.ellipsisWidth(layout, line, paint) + ellipsisStart
                    if (offset != 0f) canvas!!.translate(offset, 0f)
                }
            }
        }
    }
}
