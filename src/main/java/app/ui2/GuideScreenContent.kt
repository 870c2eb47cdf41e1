/*
 * Draws guide screen content for a CaptureViewModel, with variant choosing the part. Variant 0
 * places StudioPanels.ToolWindowBody inside a layout set up through the composer. Variant 1 shows
 * the LUT tool panel with a cached close action. Any other variant draws the layout picker page.
 * The picker reads viewModel.simpleGuideLayout as state, lists two choices keyed by a simple flag,
 * and gives the one equal to that state a wider border in another color. Each click action is
 * stored on the composer and rebuilt only when the composer's check on its inputs reports true or
 * the stored value is U.k.a.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.ui2

import androidx.compose.foundation.layout.LayoutWeightElement
import app.capture2.CaptureViewModel
import components.BorderStyles
import components.FirstRunWidgets
import components.StudioPanels
import panels.PanelAction

class GuideScreenContent(val viewModel: CaptureViewModel, val variant: Int) : Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(scope: Any?, rawComposer: Any?, rawChanged: Any?): Any? {
        when (variant) {
            0 -> {
                val composer = rawComposer as U.o_2
                val changed = (rawChanged as Number).toInt()
                // Uses the same skip test as the last variant: changed bits masked with 0x11 equal
                // to 16, together with composer.E(), lead to composer.T() and nothing is drawn.
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.T()
                } else {
                    val modifier = z7.d_2.c(g0.l.a, z7.d_2.b(composer))
                    composer.a0(-483455358)
                    val measurePolicy = D.x_2.a(D.j_2.c, g0.b_2.B, composer)
                    composer.a0(-1323940314)
                    val compositeKeyHash = composer.P_2
                    val localMap = composer.m()
                    val factory = B0.i_2.b
                    val content = z0.T_2.h(modifier)
                    composer.d0()
                    // composer.O decides between composer.l with the factory and composer.m0.
                    // Exactly one of them runs before the measure policy and local map are set.
                    if (composer.O) {
                        composer.l(factory)
                    } else {
                        composer.m0()
                    }
                    U.d_2.Y(B0.i_2.e, composer, measurePolicy)
                    U.d_2.Y(B0.i_2.d, composer, localMap)
                    val setKeyHash = B0.i_2.f
                    // F_2.v runs when composer.O is true or composer.O() differs from
                    // compositeKeyHash; otherwise this step is skipped.
                    if (composer.O || composer.O() != compositeKeyHash) {
                        app.preset.F_2.v(compositeKeyHash, composer, compositeKeyHash, setKeyHash)
                    }
                    app.preset.F_2.w(0, content, U.x0_2(composer), composer, 2058660585)
                    StudioPanels.ToolWindowBody(viewModel, composer, 0)
                    composer.q(false)
                    composer.q(true)
                    composer.q(false)
                    composer.q(false)
                }
                return Unit
            }
            1 -> {
                // Unlike the other variants, this one ignores rawChanged and never takes the skip
                // path.
                val composer = rawComposer as U.o_2
                val tool = StudioTool.LUT
                composer.Z(708640072)
                val viewModel = viewModel
                // PanelAction(viewModel, 1) is reused across passes until composer.h reports true
                // for the view model or nothing is stored yet.
                val invalid = composer.h(viewModel)
                var remembered = composer.O()
                if (invalid || remembered === U.k.a) {
                    remembered = PanelAction(viewModel, 1)
                    composer.j0(remembered)
                }
                val onClose = remembered as () -> Unit
                composer.q(false)
                StudioToolPanels.ToolPanel(viewModel, tool, onClose, composer, 48)
                return Unit
            }
            else -> {
                val composer = rawComposer as U.o_2
                val changed = (rawChanged as Number).toInt()
                if ((changed and 0x11) != 16 || !composer.E()) {
                    val viewModel = viewModel
                    // The returned state's value is compared with each choice's flag below to find
                    // the selected card.
                    val simpleLayoutState = U.d_2.x(viewModel.simpleGuideLayout, composer)
                    FirstRunWidgets.PageHeader(2131887462, 2131887459, composer, 0, 0)
                    S.D3.b(
                        v4.i4_2.a(2131887460, composer), null, (composer.k(S.y0_2.a) as S.w0_2).s,
                        w4.p5_2.b(13), null, O0.t.v, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer,
                        199680, 0, 131026
                    )
                    val arrangement = D.j_2.h(10)
                    composer.a0(693286680)
                    val modifier = g0.l.a
                    val measurePolicy = D.e0_2.a(arrangement, g0.b_2.y, composer)
                    composer.a0(-1323940314)
                    val compositeKeyHash = composer.P_2
                    val localMap = composer.m()
                    val factory = B0.i_2.b
                    val content = z0.T_2.h(modifier)
                    composer.d0()
                    if (composer.O) {
                        composer.l(factory)
                    } else {
                        composer.m0()
                    }
                    U.d_2.Y(B0.i_2.e, composer, measurePolicy)
                    U.d_2.Y(B0.i_2.d, composer, localMap)
                    val setKeyHash = B0.i_2.f
                    if (composer.O || composer.O() != compositeKeyHash) {
                        app.preset.F_2.v(compositeKeyHash, composer, compositeKeyHash, setKeyHash)
                    }
                    app.preset.F_2.w(0, content, U.x0_2(composer), composer, 2058660585)
                    composer.Z(-1301275385)
                    // Layout choices: simple flag to (title, description) string ids
                    val choices = listOf(
                        Pair(false, Pair(2131888464, 2131888840)),
                        Pair(true, Pair(2131888467, 2131888841))
                    )
                    // Example: with simpleLayoutState.value true, the classic entry (false) gets
                    // border width 1 and color B. The simple entry (true) gets width 2 and color
                    // a.
                    for (choice in choices) {
                        var borderWidth = 1
                        val simple: Boolean = choice.first
                        val labels = choice.second
                        val selected: Boolean
                        if (simpleLayoutState.value == simple) {
                            selected = true
                        } else {
                            selected = false
                        }
                        composer.Z(702878230)
                        // Because or runs both checks, the view model and the flag are checked on
                        // every pass. Each card keeps its own CaptureChoiceAction(viewModel,
                        // simple, 4), keyed to that card's flag.
                        val invalid = composer.h(viewModel) or composer.g(simple)
                        var remembered = composer.O()
                        if (invalid || remembered === U.k.a) {
                            remembered = CaptureChoiceAction(viewModel, simple, 4)
                            composer.j0(remembered)
                        }
                        val onClick = remembered as () -> Unit
                        composer.q(false)
                        if (!(1.0f > 0.0)) {
                            throw IllegalArgumentException("invalid weight 1.0; must be greater than zero")
                        }
                        // Both cards get weight 1.0 with fill true, so they take equal shares of
                        // the available space. A tag string chosen by the simple flag is passed
                        // along with the weight to C0.O.y.
                        val itemModifier = C0.O.y(
                            LayoutWeightElement(1.0f, true),
                            if (simple) "guide_layout_simple" else "guide_layout_classic"
                        )
                        if (selected) {
                            borderWidth = 2
                        }
                        val width = borderWidth.toFloat()
                        val borderColor: Long
                        if (selected) {
                            // The two color branches call composer.Z with different keys, and both
                            // are followed by the same composer.q(false).
                            composer.Z(702886649)
                            borderColor = (composer.k(S.y0_2.a) as S.w0_2).a
                        } else {
                            composer.Z(702887904)
                            borderColor = (composer.k(S.y0_2.a) as S.w0_2).B
                        }
                        composer.q(false)
                        // The card's label receives the title and description ids of its choice,
                        // the selected flag, the view model and the simple flag.
                        S.D0.n(
                            onClick, itemModifier, false, null, null, null, BorderStyles.stroke(width, borderColor), null,
                            c0.b_2.c(263484652, LayoutChoiceLabel(labels, selected, viewModel, simple), composer),
                            composer, 100663296
                        )
                    }
                    app.preset.F_2.x(composer, false, false, true, false)
                    composer.q(false)
                    FirstRunWidgets.HintRow(v4.k6_2.a(), 2131887479, composer, 0)
                } else {
                    composer.T()
                }
                return Unit
            }
        }
    }
}
