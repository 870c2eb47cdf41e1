/*
 * Renders one locale choice as a horizontal row: a name text made from an optional check-mark
 * prefix plus LanguageLabels.localizedName, weighted to fill the free width, then, unless hideCode
 * is set, the item's code in upper case with a second typography style.
 */
package app.ui2

import android.content.Context
import androidx.compose.foundation.layout.LayoutWeightElement
import java.util.Locale
import app.lut2.LocaleItem

/** Single selectable row showing an item's localized name and, optionally, its code. */
class ChoiceRow(
    @JvmField val checked: Boolean,
    @JvmField val context: Context,
    @JvmField val item: LocaleItem,
    @JvmField val hideCode: Boolean,
) : T6.e_2 {
    /**
     * Both paths return E6.s_2.a. The casts of o to U.o_2 and o1 to Number throw
     * ClassCastException on other types.
     */
    override fun e(o: Any?, o1: Any?): Any? {
        val composer = o as U.o_2
        // Example: o1 = 6 gives 6 and 3 = 2, so if composer.E() also returns true only
        // composer.T() runs and no row is emitted. o1 = 7 gives 3 and takes the drawing path.
        if (((o1 as Number).toInt() and 3) == 2 && composer.E()) {
            composer.T()
        } else {
            val padded = androidx.compose.foundation.layout.a_2.m(g0.l.a, 10f, 7f)
            val centerVertically = g0.b_2.z
            composer.a0(693286680)
            val rowPolicy = D.e0_2.a(D.j_2.a, centerVertically, composer)
            composer.a0(-1323940314)
            val hash = composer.P_2
            val locals = composer.m()
            val factory = B0.i_2.b
            val content = z0.T_2.h(padded)
            composer.d0()
            if (composer.O) {
                composer.l(factory)
            } else {
                composer.m0()
            }
            U.d_2.Y(B0.i_2.e, composer, rowPolicy)
            U.d_2.Y(B0.i_2.d, composer, locals)
            val setHash = B0.i_2.f
            if (composer.O || composer.O() != hash) {
                app.preset.F_2.v(hash, composer, hash, setHash)
            }
            app.preset.F_2.w(0, content, U.x0_2(composer), composer, 2058660585)
            val prefix = if (checked) "\u2713 " else ""
            val text = prefix + LanguageLabels.localizedName(context, item)
            val typography = S.F3.a
            val nameStyle = (composer.k(typography) as S.E3).l_2
            if (!(1.0f > 0.0)) {
                throw IllegalArgumentException("invalid weight 1.0; must be greater than zero")
            }
            // LayoutWeightElement(1.0f, true) gives the name weight 1 with fill, so it takes the
            // width left over after the code text.
            S.D3.b(text, LayoutWeightElement(1.0f, true), 0L, 0L, null, null, null, 0L, null, null, 0L, 2, false, 1,
                    0, null, nameStyle, composer, 0, 3120, 55292)
            composer.Z(-1488020543)
            if (!hideCode) {
                // Locale.US makes the result independent of the device locale; for example "id"
                // becomes "ID" under any default locale.
                val code = item.code.uppercase(Locale.US)
                val codeStyle = (composer.k(typography) as S.E3).o
                S.D3.b(code, null, (composer.k(S.y0_2.a) as S.w0_2).a, 0L, null, null, null, 0L, null, null, 0L, 0,
                        false, 0, 0, null, codeStyle, composer, 0, 0, 65530)
            }
            app.preset.F_2.x(composer, false, false, true, false)
            composer.q(false)
        }
        return E6.s_2.a
    }
}
