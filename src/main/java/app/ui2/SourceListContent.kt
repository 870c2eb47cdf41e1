/*
 * Builds a panel as one column. At the top is a header row with a weighted title and a button.
 * Below it is either a flow layout of clickable cards, one per AvatarPreset in items, or a single
 * S.Y1_2.b element when that list is empty. Last comes a row of two buttons aligned to the end.
 * Every click handler captures onRefresh and is taken from composer.O(); it is rebuilt only when
 * that returns U.k.a or, for three of the handlers, when the composer's h or f check on a captured
 * value is true.
 */
package app.ui2

import androidx.compose.foundation.layout.LayoutWeightElement
import app.capture2.CaptureViewModel
import app.entitlement2.AvatarPreset
import app.ui3.DialogContent

/**
 * items must hold a List of AvatarPreset, and enabled is only ever passed to
 * DialogContent.isActive. onItemClick is a CaptureViewModel and reaches ItemLambda and
 * ViewModelLambda, while selected reaches only LauncherLambda and tint reaches only
 * ColorContentLambda.
 */
class SourceListContent(
    @JvmField val onRefresh: U.W_2,
    @JvmField val items: U.W_2,
    @JvmField val onItemClick: CaptureViewModel,
    @JvmField val enabled: U.W_2,
    @JvmField val selected: e.i_2,
    @JvmField val tint: Long
) : T6.e_2 {

    override fun e(composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as U.o_2
        // Only the low two bits are tested: changedArg 2 gives 2 and, when composer.E() is true,
        // the T branch builds nothing, while 3 or 0 gives a value other than 2 and builds the
        // whole panel.
        if (((changedArg as Number).toInt() and 3) == 2 && composer.E()) {
            composer.T()
        } else {
            val modifierCompanion = g0.l.a
            val boundedModifier: g0.o_2 = androidx.compose.foundation.layout.d_2.e(
                androidx.compose.foundation.layout.d_2.r(modifierCompanion, 0.0f, 520f, 1), 1.0f
            )
            val colorSchemeLocal: U.S0_2 = S.y0_2.a
            val background = (composer.k(colorSchemeLocal) as S.w0_2).p
            val padding = 18f
            val columnModifier: g0.o_2 = app.preset.F_2.f(padding, boundedModifier, background, padding)
            val columnSpacing: D.f_2 = D.j_2.h(12f)

            // Outer column
            composer.a0(-483455358)
            // Each layout block follows one sequence: get the policy, read P_2 and composer.m(),
            // wrap the modifier with z0.T_2.h, and branch on composer.O between l(nodeFactory) and
            // m0(). It then passes policy and locals through U.d_2.Y and calls F_2.v with the key
            // hash only when composer.O is true or composer.O() differs from it; the setters read
            // here are reused by the header and grid blocks.
            val columnPolicy: z0.F_2 = D.x_2.a(columnSpacing, g0.b_2.B, composer)
            composer.a0(-1323940314)
            val columnKeyHash = composer.P_2
            val columnLocals: U.g0_2 = composer.m()
            val nodeFactory: B0.n_2 = B0.i_2.b
            val columnContent: c0.a_2 = z0.T_2.h(columnModifier)
            composer.d0()
            if (composer.O) {
                composer.l(nodeFactory)
            } else {
                composer.m0()
            }
            val setMeasurePolicy: B0.h_2 = B0.i_2.e
            U.d_2.Y(setMeasurePolicy, composer, columnPolicy)
            val setLocals: B0.h_2 = B0.i_2.d
            U.d_2.Y(setLocals, composer, columnLocals)
            val setKeyHash: B0.h_2 = B0.i_2.f
            if (composer.O || composer.O() != columnKeyHash) {
                app.preset.F_2.v(columnKeyHash, composer, columnKeyHash, setKeyHash)
            }
            // Each F_2.w call that starts a block's content is matched later by one F_2.x call:
            // the header's comes after its button, the grid's after the loop, and the bottom row's
            // and this column's are the last two, so keep that pairing when adding blocks.
            app.preset.F_2.w(0, columnContent, U.x0_2(composer), composer, 2058660585)

            // Header row: title and action button
            val centerVertically: g0.f_2 = g0.b_2.z
            composer.a0(693286680)
            val headerPolicy: z0.F_2 = D.e0_2.a(D.j_2.a, centerVertically, composer)
            composer.a0(-1323940314)
            val headerKeyHash = composer.P_2
            val headerLocals: U.g0_2 = composer.m()
            val headerContent: c0.a_2 = z0.T_2.h(modifierCompanion)
            composer.d0()
            if (composer.O) {
                composer.l(nodeFactory)
            } else {
                composer.m0()
            }
            U.d_2.Y(setMeasurePolicy, composer, headerPolicy)
            U.d_2.Y(setLocals, composer, headerLocals)
            if (composer.O || composer.O() != headerKeyHash) {
                app.preset.F_2.v(headerKeyHash, composer, headerKeyHash, setKeyHash)
            }
            app.preset.F_2.w(0, headerContent, U.x0_2(composer), composer, 2058660585)
            val title = v4.i4_2.a(2131886118, composer)
            if (!(1.0f > 0.0)) {
                throw IllegalArgumentException("invalid weight 1.0; must be greater than zero")
            }
            // LayoutWeightElement with weight 1.0 and fill true gives the title all the row width
            // left after the button, which pushes the button to the end of the row.
            val weightElement = LayoutWeightElement(1.0f, true)
            val titleStyle: J0.y_2 = (composer.k(S.F3.a) as S.E3).h
            S.D3.b(title, weightElement, 0L, 0L, null, O0.t.v, null, 0L, null, null, 0L, 0, false, 0, 0, null, titleStyle, composer,
                196608, 0, 65500)
            composer.Z(-740899176)
            var headerAction = composer.O()
            val emptyValue: U.P = U.k.a
            val onRefresh = this.onRefresh
            // The header handler is created only when composer.O() returns the U.k.a sentinel; no
            // captured value is checked, so otherwise the object from composer.O() is used as is.
            if (headerAction === emptyValue) {
                headerAction = StateLambda(23, onRefresh)
                composer.j0(headerAction)
            }
            val headerOnClick = headerAction as T6.a_2
            composer.q(false)
            S.D0.r(headerOnClick, null, false, null, null, null, null, RouteContentSingletons.headerButtonContent, composer,
                805306374, 510)
            app.preset.F_2.x(composer, false, true, false, false)

            // Presets in a scrollable flow layout, or a progress indicator while the list is empty
            val itemsState: U.R0_2 = items
            // items is read twice, here to test for emptiness and again for the loop; the loop's
            // cast is unchecked, so an element that is not an AvatarPreset fails only when the
            // loop reaches it.
            val noItems = (itemsState.getValue() as List<*>).isEmpty()
            val viewModel = onItemClick
            val enabledState = enabled
            if (noItems) {
                composer.Z(1207855203)
                S.Y1_2.b(androidx.compose.foundation.layout.d_2.e(modifierCompanion, 1.0f),
                    (composer.k(colorSchemeLocal) as S.w0_2).a, 0L, composer, 6, 12)
                composer.q(false)
            } else {
                composer.Z(1208033949)
                val gridModifier: g0.o_2 = z7.d_2.c(
                    androidx.compose.foundation.layout.d_2.i(
                        androidx.compose.foundation.layout.d_2.e(modifierCompanion, 1.0f), 0.0f, 430f, 1
                    ),
                    z7.d_2.b(composer)
                )
                val gap = 10f
                val horizontalGap: D.f_2 = D.j_2.h(gap)
                val verticalGap: D.f_2 = D.j_2.h(gap)
                composer.a0(1098475987)
                val gridPolicy: D.I_2 = D.G_2.c(horizontalGap, verticalGap, composer)
                composer.a0(-1323940314)
                val gridKeyHash = composer.P_2
                val gridLocals: U.g0_2 = composer.m()
                val gridContent: c0.a_2 = z0.T_2.h(gridModifier)
                composer.d0()
                if (composer.O) {
                    composer.l(nodeFactory)
                } else {
                    composer.m0()
                }
                U.d_2.Y(setMeasurePolicy, composer, gridPolicy)
                U.d_2.Y(setLocals, composer, gridLocals)
                if (composer.O || composer.O() != gridKeyHash) {
                    app.preset.F_2.v(gridKeyHash, composer, gridKeyHash, setKeyHash)
                }
                app.preset.F_2.w(0, gridContent, U.x0_2(composer), composer, 2058660585)
                composer.Z(-740873033)
                @Suppress("UNCHECKED_CAST")
                for (preset in itemsState.getValue() as List<AvatarPreset>) {
                    val source = preset.source
                    // Card text is the header title string, then a space, then the label: a preset
                    // labelled Fox yields the title followed by " Fox".
                    val description = android.support.v4.media.session.a_2.x(v4.i4_2.a(2131886118, composer), " ")
                        .append(preset.label)
                        .toString()
                    val cardModifier: g0.o_2 = app.android.J6_2.a(
                        androidx.compose.foundation.layout.d_2.m(modifierCompanion, 58f), K.e_2.a
                    )
                    // Cards are clickable only while DialogContent.isActive(enabled) is false, and
                    // the two bottom buttons follow the same rule.
                    val clickEnabled = !DialogContent.isActive(enabledState)
                    composer.Z(-1693131942)
                    // The non-short-circuit or makes both composer.h(viewModel) and
                    // composer.f(preset) run on every pass; a true from either, or the sentinel
                    // from composer.O(), rebuilds ItemLambda for this preset.
                    val changed = composer.h(viewModel) or composer.f(preset)
                    var itemAction = composer.O()
                    if (changed || itemAction === emptyValue) {
                        itemAction = ItemLambda(viewModel, preset, onRefresh, 9)
                        composer.j0(itemAction)
                    }
                    val onClick = itemAction as T6.a_2
                    composer.q(false)
                    l3.t.a(source, description, androidx.compose.foundation.a_2.f(cardModifier, clickEnabled, onClick, 6),
                        RouteContentSingletons.itemStartContent, RouteContentSingletons.itemEndContent, composer)
                }
                app.preset.F_2.x(composer, false, false, true, false)
                composer.q(false)
                composer.q(false)
            }

            // Bottom row of actions, aligned to the end
            val rowModifier: g0.o_2 = androidx.compose.foundation.layout.d_2.e(modifierCompanion, 1.0f)
            val start: D.d_2 = D.j_2.a
            val endAlignment: g0.e_2 = g0.b_2.D
            val rowSpacing = D.f_2(8f, true, D.i_2(endAlignment, 0))
            composer.a0(693286680)
            val rowPolicy: z0.F_2 = D.e0_2.a(rowSpacing, g0.b_2.y, composer)
            composer.a0(-1323940314)
            val rowKeyHash = composer.P_2
            val rowLocals: U.g0_2 = composer.m()
            val rowNodeFactory: B0.n_2 = B0.i_2.b
            val rowContent: c0.a_2 = z0.T_2.h(rowModifier)
            composer.d0()
            if (composer.O) {
                composer.l(rowNodeFactory)
            } else {
                composer.m0()
            }
            U.d_2.Y(B0.i_2.e, composer, rowPolicy)
            U.d_2.Y(B0.i_2.d, composer, rowLocals)
            val setRowKeyHash: B0.h_2 = B0.i_2.f
            if (composer.O || composer.O() != rowKeyHash) {
                app.preset.F_2.v(rowKeyHash, composer, rowKeyHash, setRowKeyHash)
            }
            app.preset.F_2.w(0, rowContent, U.x0_2(composer), composer, 2058660585)
            composer.Z(-740832773)
            val launcher = this.selected
            val launcherChanged = composer.h(launcher)
            var launchAction = composer.O()
            // LauncherLambda is rebuilt only when composer.h(selected) is true or composer.O()
            // returned the sentinel; otherwise the earlier object is used.
            if (launcherChanged || launchAction === emptyValue) {
                launchAction = LauncherLambda(18, launcher, onRefresh)
                composer.j0(launchAction)
            }
            val onLaunch = launchAction as T6.a_2
            composer.q(false)
            S.D0.r(onLaunch, null, !DialogContent.isActive(enabledState), null, null, null, null,
                RouteContentSingletons.launchButtonContent, composer, 805306368, 506)
            composer.Z(-740822053)
            val viewModelChanged = composer.h(viewModel)
            var viewModelAction = composer.O()
            // The confirm handler follows the same rule, keyed on the CaptureViewModel alone.
            if (viewModelChanged || viewModelAction === emptyValue) {
                viewModelAction = ViewModelLambda(viewModel, onRefresh, 17)
                composer.j0(viewModelAction)
            }
            val onConfirm = viewModelAction as T6.a_2
            composer.q(false)
            // Unlike the other buttons, this one's content is built on each call from a
            // ColorContentLambda carrying tint, wrapped by c0.b_2.c.
            S.D0.r(onConfirm, null, !DialogContent.isActive(enabledState), null, null, null, null,
                c0.b_2.c(-1401724688, ColorContentLambda(1, tint), composer), composer, 805306368, 506)
            app.preset.F_2.x(composer, false, true, false, false)
            // These last two F_2.x calls match the bottom row and then the outer column, the
            // reverse of the order in which they were opened.
            app.preset.F_2.x(composer, false, true, false, false)
        }
        return E6.s_2.a
    }
}
