/*
 * Draws one row of a lazy list for items[index]. The row holds a text label, made of the moment's
 * category label and formatted start time, and a button whose icon and click depend on the current
 * selectedIndex value. The click action is a SelectItemAction, rebuilt only when one of its
 * captured inputs is reported changed.
 */
package app.ui2

import A6.SelectItemAction
import androidx.compose.foundation.layout.LayoutWeightElement
import highlight.HighlightMoment

class SourceListItem(
    val items: List<HighlightMoment>,
    val onSelect: (Int) -> Unit,
    val selectedIndex: U.W_2,
) : (E.b_2, Int, U.o_2, Int) -> Unit {
    override fun invoke(scope: E.b_2, index: Int, composer: U.o_2, changed: Int) {
        // index is checked into bits 0x30 only when the caller left them zero: 32 if
        // composer.d(index) is true, else 16. For example, changed = 128 with d false gives dirty
        // = 144, and 144 and 0x91 = 144, so the body is skipped when composer.E() is true. With d
        // true, dirty = 160 gives 128 and the body runs.
        val dirty = if ((changed and 0x30) == 0) changed or (if (composer.d(index)) 32 else 16) else changed
        if ((dirty and 0x91) == 144 && composer.E()) {
            composer.T()
        } else {
            // index must be within items; an out-of-range index throws.
            val moment = items[index]
            val verticalAlignment = g0.b_2.z
            val rowModifier = androidx.compose.foundation.layout.d_2.e(g0.l.a, 1.0f)
            // Row holding the label and the select button
            composer.a0(693286680)
            val measurePolicy = D.e0_2.a(D.j_2.a, verticalAlignment, composer)
            composer.a0(-1323940314)
            val keyHash = composer.P_2
            val locals = composer.m()
            val factory = B0.i_2.b
            val rowContent = z0.T_2.h(rowModifier)
            composer.d0()
            if (composer.O) {
                composer.l(factory)
            } else {
                composer.m0()
            }
            U.d_2.Y(B0.i_2.e, composer, measurePolicy)
            U.d_2.Y(B0.i_2.d, composer, locals)
            val setKeyHash = B0.i_2.f
            if (composer.O || composer.O() != keyHash) {
                app.preset.F_2.v(keyHash, composer, keyHash, setKeyHash)
            }
            app.preset.F_2.w(0, rowContent, U.x0_2(composer), composer, 2058660585)
            // Two spaces separate the category label from the start time.
            val label = v4.i4_2.a(AppResources.categoryLabelRes(moment.category), composer) + "  " +
                app.android.DurationText.format(moment.start)
            val style = (composer.k(S.F3.a) as S.E3).l_2
            if (!(1.0f > 0.0)) {
                throw IllegalArgumentException("invalid weight 1.0; must be greater than zero")
            }
            S.D3.b(label, LayoutWeightElement(1.0f, true), 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0,
                0, null, style, composer, 0, 0, 65532)
            // The value is read as Int?, so null is a valid value passed both to the action and to
            // SelectionIcon.
            val value = selectedIndex.value as Int?
            composer.Z(-699028091)
            val invalid = composer.f(value) or composer.f(onSelect) or composer.h(moment) or composer.f(selectedIndex)
            var onClick = composer.O()
            if (invalid || onClick == U.k.a) {
                val action = SelectItemAction(value, onSelect, moment, selectedIndex, 11)
                composer.j0(action)
                onClick = action
            }
            composer.q(false)
            S.D0.r(onClick as () -> Unit, null, false, null, null, null, null,
                c0.b_2.c(279251266, SelectionIcon(value, 0), composer), composer, 805306368, 510)
            app.preset.F_2.x(composer, false, true, false, false)
        }
    }
}
