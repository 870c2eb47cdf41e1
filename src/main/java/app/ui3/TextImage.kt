/*
 * Turns a DirectorText into an ARGB bitmap. It measures the processed content at 72px and lays it
 * out in at most three lines. It then sizes a padded bitmap around that layout and draws either a
 * rounded plate behind the text or, when there is no plate, a drop shadow on the glyphs.
 */
package app.ui3

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import app.director.BadgeStyle
import app.director.DirectorText
import kotlin.math.ceil

internal fun renderText(text: DirectorText): Bitmap {
    // Blank content becomes one space, so splitting, measuring and layout still get a line to
    // size.
    val body = text.withProcessedContent().content.ifBlank { " " }
    val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 72f
        color = text.color.argb
        typeface = Typeface.create(
            Typeface.DEFAULT,
            if (text.bold) Typeface.BOLD else Typeface.NORMAL,
        )
    }
    val plate = text.plate
    // 无底板时加投影
    if (plate == BadgeStyle.NONE) {
        paint.setShadowLayer(6f, 0f, 2f, 0x99_00_00_00.toInt())
    }

    val widest = body.split('\n').maxOf { paint.measureText(it) }
    // The widest line is clamped to 1..2400px, and the layout width adds one pixel to its ceiling.
    val lineWidth = widest.coerceIn(1f, 2400f)

    val layout = StaticLayout.Builder
        .obtain(body, 0, body.length, paint, ceil(lineWidth).toInt() + 1)
        .setAlignment(Layout.Alignment.ALIGN_NORMAL)
        .setIncludePad(false)
        .setMaxLines(3)
        .build()

    val pad = 36f
    // There is 36px of padding left and right and 20px top and bottom; for example, a 300px line
    // gives a 372px-wide bitmap. Height is capped at 1024, so taller layouts are cut off.
    val bmpWidth = (ceil(lineWidth) + 2 * pad).toInt().coerceIn(2, 2560)
    val bmpHeight = (layout.height + 2 * 20f).toInt().coerceIn(2, 1024)

    val bitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    if (plate != BadgeStyle.NONE) {
        val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = plate.argb }
        // The corner radius is 22% of the bitmap height, so a 100px-tall plate gets 22px corners.
        canvas.drawRoundRect(
            RectF(0f, 0f, bmpWidth.toFloat(), bmpHeight.toFloat()),
            bmpHeight * 0.22f, bmpHeight * 0.22f, fill,
        )
    }
    canvas.save()
    // The offset matches the padding used for the bitmap size, and save/restore keeps the
    // translation from leaking past the layout draw.
    canvas.translate(pad, 20f)
    layout.draw(canvas)
    canvas.restore()
    return bitmap
}
