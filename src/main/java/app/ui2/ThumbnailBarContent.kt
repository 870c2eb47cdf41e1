/*
 * Draws the thumbnail strip inside a box. One image per bitmap fills a weighted row, strips are
 * drawn before and after a selected window, and a tinted, outlined frame over that window takes
 * drag input. The window's start and length are proFloatProcessing and progress taken as fractions
 * of proFloatStage, then scaled by the box width in pixels. Offsets and the drag handler live in
 * composer slots and are rebuilt only when their pixel inputs change.
 */
package app.ui2

import android.graphics.Bitmap
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.ui.input.pointer.SuspendPointerInputElement

/**
 * Content of the thumbnail strip: a row of thumbnails, dimmed areas outside the
 * selected window and a draggable frame around that window.
 */
internal class ThumbnailBarContent(
    private val density: Float,
    private val thumbnails: e0.t<*>,
    private val proFloatStage: U.Z_2,
    private val proFloatProcessing: U.Z_2,
    private val progress: U.Z_2
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? {
        val boxScope = scope as androidx.compose.foundation.layout.c_2
        val composerImpl = composer as U.o_2
        val changedFlags = (changed as Number).toInt()
        // Bits 6 carry no state for the box scope unless the caller set them, so 4 or 2 is added
        // from f.
        val dirty = if ((changedFlags and 6) == 0) {
            changedFlags or (if (composerImpl.f(boxScope)) 4 else 2)
        } else {
            changedFlags
        }
        // The strip is built unless the masked flags equal 18 and E() is true; in that case only
        // T() runs.
        if ((dirty and 0x13) != 18 || !composerImpl.E()) {
            val maxWidth = V0.a_2.i(boxScope.b).toFloat()
            val modifier = g0.l.a

            // Row of thumbnails
            val rowModifier = androidx.compose.foundation.layout.d_2.e(modifier, 1.0f)
            composerImpl.a0(693286680)
            val measurePolicy = D.e0_2.a(D.j_2.a, g0.b_2.y, composerImpl)
            composerImpl.a0(-1323940314)
            val compoundKey = composerImpl.P_2
            val localMap = composerImpl.m()
            val nodeFactory = B0.i_2.b
            val rowContent = z0.T_2.h(rowModifier)
            composerImpl.d0()
            if (composerImpl.O) {
                composerImpl.l(nodeFactory)
            } else {
                composerImpl.m0()
            }
            U.d_2.Y(B0.i_2.e, composerImpl, measurePolicy)
            U.d_2.Y(B0.i_2.d, composerImpl, localMap)
            val setCompoundKey = B0.i_2.f
            if (composerImpl.O || composerImpl.O() != compoundKey) {
                app.preset.F_2.v(compoundKey, composerImpl, compoundKey, setCompoundKey)
            }
            app.preset.F_2.w(0, rowContent, U.x0_2(composerImpl), composerImpl, 2058660585)
            composerImpl.Z(-4976126)
            // Each bitmap gets weight 1, so with four thumbnails each takes a quarter of the row.
            val iterator = thumbnails.listIterator()
            while (iterator.hasNext()) {
                val bitmap = iterator.next() as Bitmap
                val image = m0.f_2(bitmap)
                if (!(1.0f > 0.0)) {
                    throw IllegalArgumentException("invalid weight 1.0; must be greater than zero")
                }
                y3.a_2.b(
                    image, null,
                    androidx.compose.foundation.layout.d_2.g(LayoutWeightElement(1.0f, true), 40f),
                    z0.i_2.a, composerImpl, 24624, 232
                )
            }
            app.preset.F_2.x(composerImpl, false, false, true, false)
            composerImpl.q(false)

            // Selected window in pixels
            val total = proFloatStage
            // A non-positive total skips E5.e: the start falls back to 0 and the length to 0.3.
            // With width 1000 that gives startPx 0 and lengthPx 300, so no leading strip is drawn
            // and the trailing strip covers 700 px.
            val startFraction = if (total.k() > 0.0f) app.android.E5.e(proFloatProcessing.k() / total.k(), 0.0f, 1.0f) else 0.0f
            val totalValue = total.k()
            // With total 10, processing 2.5, progress 4 and width 1000, the ratios are 0.25 and
            // 0.4, giving startPx 250, lengthPx 400 and endPx 650.
            val lengthFraction = if (totalValue > 0.0f) app.android.E5.e(progress.k() / total.k(), 0.02f, 1.0f) else 0.3f
            val startPx = startFraction * maxWidth
            val lengthPx = lengthFraction * maxWidth

            // Dimmed area before the window
            composerImpl.Z(-1296838703)
            val shape = m0.D_2.a
            // Pixel widths are divided by density before being passed on, so 250 px at density 2.5
            // becomes 100.
            if (startPx > 0.0f) {
                D.r_2.a(
                    androidx.compose.foundation.a_2.b(
                        androidx.compose.foundation.layout.d_2.g(
                            androidx.compose.foundation.layout.d_2.p(modifier, startPx / density), 40f
                        ),
                        m0.s_2.b(0.5f, m0.s_2.b), shape
                    ),
                    composerImpl, 0
                )
            }
            composerImpl.q(false)

            // Dimmed area after the window
            val endPx = startPx + lengthPx
            composerImpl.Z(-1296830001)
            val empty = U.k.a
            // No trailing strip is drawn when the window reaches the right edge.
            if (endPx < maxWidth) {
                composerImpl.Z(-1296826096)
                val endChanged = composerImpl.c(endPx)
                var endOffset = composerImpl.O()
                if (endChanged || endOffset == empty) {
                    // The offset is rebuilt only when c reports a new endPx or the slot holds
                    // U.k.a.
                    endOffset = BarOffset(0, endPx)
                    composerImpl.j0(endOffset)
                }
                composerImpl.q(false)
                D.r_2.a(
                    androidx.compose.foundation.a_2.b(
                        androidx.compose.foundation.layout.d_2.g(
                            androidx.compose.foundation.layout.d_2.p(
                                androidx.compose.foundation.layout.a_2.i(modifier, endOffset as BarOffset),
                                (maxWidth - endPx) / density
                            ),
                            40f
                        ),
                        m0.s_2.b(0.5f, m0.s_2.b), shape
                    ),
                    composerImpl, 0
                )
            }
            composerImpl.q(false)

            // Frame around the window, at least 20 wide
            composerImpl.Z(-1296810734)
            val startChanged = composerImpl.c(startPx)
            var startOffset = composerImpl.O()
            if (startChanged || startOffset == empty) {
                startOffset = BarOffset(1, startPx)
                composerImpl.j0(startOffset)
            }
            composerImpl.q(false)
            val windowModifier = androidx.compose.foundation.layout.a_2.i(modifier, startOffset as BarOffset)
            // If the window width is below the value wrapped from 20, the frame uses 20 instead,
            // so a tiny progress still leaves a visible frame.
            val windowWidth = V0.e_2(lengthPx / density)
            val minWidth = V0.e_2(20f)
            val frameModifier = androidx.compose.foundation.layout.d_2.g(
                androidx.compose.foundation.layout.d_2.p(
                    windowModifier,
                    (if (windowWidth.compareTo(minWidth) < 0) minWidth else windowWidth).g
                ),
                40f
            )
            val accent = y6.d_2.P
            val fill = m0.s_2.b(0.22f, accent)
            val corner = 3f
            val framed = app.ui3.E4_2.a(
                androidx.compose.foundation.a_2.b(frameModifier, fill, K.e_2.b(corner)), 1.5f,
                m0.s_2.b(0.85f, accent), K.e_2.b(corner)
            )
            // These two values are the keys of the pointer-input element, so a change in the total
            // or in the progress gives a new element.
            val key1 = proFloatStage.k()
            val key2 = progress.k()
            composerImpl.Z(-1296796431)
            val widthChanged = composerImpl.c(maxWidth)
            var dragHandler = composerImpl.O()
            // The handler is rebuilt only when the width changes; it holds the three state holders
            // rather than their values.
            if (widthChanged || dragHandler == empty) {
                dragHandler = WindowDragHandler(maxWidth, proFloatStage, proFloatProcessing, progress, null)
                composerImpl.j0(dragHandler)
            }
            composerImpl.q(false)
            D.r_2.a(
                framed.j(SuspendPointerInputElement(key1, key2, null, dragHandler as WindowDragHandler)),
                composerImpl, 0
            )
        } else {
            // This is the skip path taken when the check above matches.
            composerImpl.T()
        }
        return Unit
    }
}
