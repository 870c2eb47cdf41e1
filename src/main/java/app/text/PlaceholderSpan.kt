/*
 * Replaces its text range with a placeholder that draw never paints: getSize stores the paint's
 * font metrics, copies them into the caller's metrics adjusted for the placeholder height, and
 * returns the width. getHeight and getFontMetrics depend on getSize having run first.
 */
package app.text

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

class PlaceholderSpan : ReplacementSpan() {
    private var width = 0
    private var height = 0
    private var laidOut = false

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?,
    ): Int {
        laidOut = true
        paint.textSize
        fontMetrics = paint.fontMetricsInt
        // Example: ascent -20 with descent 5 passes, while equal ascent and descent fail with
        // IllegalArgumentException.
        require(getFontMetrics().descent > getFontMetrics().ascent) {
            "Invalid fontMetrics: line height can not be negative."
        }
        // Both sizes come from ceil(0f), so they are 0 and getSize returns 0.
        width = ceil(0f).toInt()
        height = ceil(0f).toInt()
        fm?.let {
            fm.ascent = getFontMetrics().ascent
            fm.descent = getFontMetrics().descent
            fm.leading = getFontMetrics().leading
            // Grow the line upwards so that it is at least as tall as the placeholder.
            if (fm.ascent > -getHeight()) {
                fm.ascent = -getHeight()
            }
            // top and bottom take the outer of the font value and the adjusted ascent or descent.
            fm.top = min(getFontMetrics().top, fm.ascent)
            fm.bottom = max(getFontMetrics().bottom, fm.descent)
        }
        check(laidOut) { "PlaceholderSpan is not laid out yet." }
        return width
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint,
    ) {
    }

    /**
     * Returns the measured placeholder height; only valid once the span has been laid out.
     */
    fun getHeight(): Int {
        check(laidOut) { "PlaceholderSpan is not laid out yet." }
        return height
    }

    /**
     * Throws UninitializedPropertyAccessException until getSize assigns fontMetrics.
     */
    fun getFontMetrics(): Paint.FontMetricsInt = fontMetrics

    private lateinit var fontMetrics: Paint.FontMetricsInt
}
