/*
 * Renders one of six layouts, chosen by kind, each time d is called with a composer and a numeric
 * changed value. Kind 0 builds a sheet: a title row, four legend rows, and a button row wired to
 * the callbacks in first, second and third. One legend icon is a Filled.Cancel vector that is
 * built once and cached in F5_2.a. Kind 1 shows SheetBody, kind 2 lists strings as selectable
 * items, kind 3 builds menu items from MenuUiState and MenuActions, kind 4 shows CaptureControls,
 * and any other kind shows an icon label whose tint follows a Boolean state. Every kind except 4
 * calls only T() when the same changed-bit test passes.
 */
package app.ui2

import androidx.compose.foundation.layout.LayoutWeightElement

/**
 * Dispatches one of several screen lambdas by [kind].
 */
class ScreenLambda2 : T6.f_2 {
    /**
     * Picks the branch in d. Values outside 0 to 4 reach the icon-label branch.
     */
    @JvmField
    val kind: Int

    /**
     * The three value fields are cast differently in each branch. For example, second is a
     * CaptureViewModel for kind 4, a String for kind 1 and the default branch, and a callback for
     * kinds 0 and 2.
     */
    @JvmField
    val second: Any?

    @JvmField
    val first: Any?

    @JvmField
    val third: Any?

    constructor(viewModel: A6.CaptureViewModel?, onAction: T6.a_2?, config: PanelConfig?) {
        // Fixes kind 4. The viewModel goes to second and onAction to first, which is what the kind
        // 4 casts expect.
        kind = 4
        second = viewModel
        first = onAction
        third = config
    }

    /**
     * The arguments come in the order first, second, third, kind. Nothing checks the values
     * against the types the chosen kind casts to, so a mismatch only shows up as a
     * ClassCastException inside d.
     */
    constructor(first: Any?, second: Any?, third: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * scope is never read. Each branch casts composerArg to U.o_2, and every branch except kind 4
     * casts changedArg to Number.
     */
    override fun d(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val empty = U.k.a
        val unit = E6.s_2.a
        val secondValue = second
        val thirdValue = third
        val firstValue = first
        return when (kind) {
            0 -> {
                val composer = composerArg as U.o_2
                val changed = (changedArg as Number).toInt()
                // The test passes only when bit 0x10 is set and bit 0x01 is clear. For example,
                // changed = 16 gives 16, so if E() is true only T() runs. With changed = 17 the
                // masked value is 17, so the sheet is built.
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.T()
                } else {
                    val modifier = g0.l.a
                    // The full-width, 20f-wrapped modifier is handed to InsetPadding.padded
                    // together with the value from InsetPadding.current(composer).
                    val sheetModifier = z7.InsetPadding.padded(
                        androidx.compose.foundation.layout.a_2.l(
                            androidx.compose.foundation.layout.d_2.e(modifier, 1.0f),
                            20f
                        ),
                        z7.InsetPadding.current(composer)
                    )
                    val columnArrangement = D.j_2.h(14f)
                    composer.a0(-483455358)
                    val columnPolicy = D.x_2.a(columnArrangement, g0.b_2.B, composer)
                    composer.a0(-1323940314)
                    val columnKeyHash = composer.P_2
                    val columnLocals = composer.m()
                    // nodeConstructor, and later setPolicy, setLocals and setKeyHash, are read
                    // once and reused for the column, the title row and the button row.
                    val nodeConstructor = B0.i_2.b
                    val columnContent = z0.T_2.h(sheetModifier)
                    composer.d0()
                    if (composer.O) {
                        composer.l(nodeConstructor)
                    } else {
                        composer.m0()
                    }
                    val setPolicy = B0.i_2.e
                    U.d_2.Y(setPolicy, composer, columnPolicy)
                    val setLocals = B0.i_2.d
                    U.d_2.Y(setLocals, composer, columnLocals)
                    val setKeyHash = B0.i_2.f
                    if (composer.O || composer.O() != columnKeyHash) {
                        app.preset.F_2.v(columnKeyHash, composer, columnKeyHash, setKeyHash)
                    }
                    app.preset.F_2.w(0, columnContent, U.x0_2(composer), composer, 2058660585)
                    val centerVertically = g0.b_2.z
                    composer.a0(693286680)
                    val rowArrangement = D.j_2.a
                    val titlePolicy = D.e0_2.a(rowArrangement, centerVertically, composer)
                    composer.a0(-1323940314)
                    val titleKeyHash = composer.P_2
                    val titleLocals = composer.m()
                    val titleContent = z0.T_2.h(modifier)
                    composer.d0()
                    if (composer.O) {
                        composer.l(nodeConstructor)
                    } else {
                        composer.m0()
                    }
                    U.d_2.Y(setPolicy, composer, titlePolicy)
                    U.d_2.Y(setLocals, composer, titleLocals)
                    if (composer.O || composer.O() != titleKeyHash) {
                        app.preset.F_2.v(titleKeyHash, composer, titleKeyHash, setKeyHash)
                    }
                    // Here titleContent.d is called directly and then a0(2058660585). The other
                    // two layouts pass the same number through F_2.w instead.
                    titleContent.d(U.x0_2(composer), composer, 0)
                    composer.a0(2058660585)
                    val titleIcon = v4.q6_2.a()
                    val accent = app.appearance.ThemeColors.accent
                    S.Q0_2.a(titleIcon, null, null, accent, composer, 3120, 4)
                    app.ui.F_2.a(composer, androidx.compose.foundation.layout.d_2.p(modifier, 10f))
                    S.D3.b(v4.i4_2.a(2131886709, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, (composer.k(S.F3.a) as S.E3).g, composer, 0, 0, 65534)
                    // These q calls pass false, true, false, false in that order, the same
                    // booleans given to each F_2.x call at the end of the branch, before the
                    // legend rows are added.
                    composer.q(false)
                    composer.q(true)
                    composer.q(false)
                    composer.q(false)
                    // Each legend row takes an icon, a color built by m0.D_2.c from a packed Long,
                    // and two strings looked up through v4.i4_2.a.
                    app.ui3.LegendRows.row(app.ui.J5_2.a(), m0.D_2.c(4281236786L), v4.i4_2.a(2131886705, composer), v4.i4_2.a(2131886701, composer), composer, 48)
                    // The cancel icon is built only while F5_2.a is null and is then stored there.
                    // Later calls, from this or any other instance, reuse the cached icon without
                    // rebuilding the path.
                    var cancelIcon = app.ui.F5_2.a
                    if (cancelIcon == null) {
                        // The builder is named "Filled.Cancel" and given 24f dimensions. The path
                        // commands that follow are fixed geometry.
                        val builder = q0.e_2("Filled.Cancel", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val defaultFillType = app.preset.H_2.a
                        val fill = m0.L_2(m0.s_2.b)
                        val path = B0.E_2.d(12.0f, 2.0f)
                        path.k(6.47f, 2.0f, 2.0f, 6.47f, 2.0f, 12.0f)
                        path.u(4.47f, 10.0f, 10.0f, 10.0f)
                        path.u(10.0f, -4.47f, 10.0f, -10.0f)
                        path.t(17.53f, 2.0f, 12.0f, 2.0f)
                        B0.E_2.o(path, 17.0f, 15.59f, 15.59f, 17.0f)
                        path.p(12.0f, 13.41f)
                        path.p(8.41f, 17.0f)
                        path.p(7.0f, 15.59f)
                        path.p(10.59f, 12.0f)
                        path.p(7.0f, 8.41f)
                        path.p(8.41f, 7.0f)
                        path.p(12.0f, 10.59f)
                        path.p(15.59f, 7.0f)
                        path.p(17.0f, 8.41f)
                        B0.E_2.t(path, 13.41f, 12.0f, 17.0f, 15.59f)
                        // The path is added to the builder with a fill of m0.s_2.b, and b() then
                        // yields the icon that is cached.
                        q0.e_2.a(builder, path.g, 0, fill, null, 1.0f, 0, 2, 1.0f)
                        cancelIcon = builder.b()
                        app.ui.F5_2.a = cancelIcon
                    }
                    app.ui3.LegendRows.row(cancelIcon, m0.D_2.c(4292030255L), v4.i4_2.a(2131886706, composer), v4.i4_2.a(2131886702, composer), composer, 48)
                    app.ui3.LegendRows.row(v4.k6_2.a(), m0.D_2.c(4279858898L), v4.i4_2.a(2131886708, composer), v4.i4_2.a(2131886704, composer), composer, 48)
                    app.ui3.LegendRows.row(v4.r5_2.a(), m0.D_2.c(4293880832L), v4.i4_2.a(2131886707, composer), v4.i4_2.a(2131886703, composer), composer, 48)
                    composer.a0(693286680)
                    val buttonPolicy = D.e0_2.a(rowArrangement, centerVertically, composer)
                    composer.a0(-1323940314)
                    val buttonKeyHash = composer.P_2
                    val buttonLocals = composer.m()
                    val buttonContent = z0.T_2.h(modifier)
                    composer.d0()
                    if (composer.O) {
                        composer.l(nodeConstructor)
                    } else {
                        composer.m0()
                    }
                    U.d_2.Y(setPolicy, composer, buttonPolicy)
                    U.d_2.Y(setLocals, composer, buttonLocals)
                    if (composer.O || composer.O() != buttonKeyHash) {
                        app.preset.F_2.v(buttonKeyHash, composer, buttonKeyHash, setKeyHash)
                    }
                    app.preset.F_2.w(0, buttonContent, U.x0_2(composer), composer, 2058660585)
                    // The first button uses the callback in first and the second uses the one in
                    // second; both pass null in the position where the confirm button passes its
                    // colors.
                    val firstLabel = SheetSingletons.firstButton
                    S.D0.r(firstValue as T6.a_2, null, false, null, null, null, null, firstLabel, composer, 805306368, 510)
                    if (!(1.0f > 0.0)) {
                        throw IllegalArgumentException("invalid weight 1.0; must be greater than zero")
                    }
                    // A weight of 1.0f with fill true is placed between the first and second
                    // buttons.
                    app.ui.F_2.a(composer, LayoutWeightElement(1.0f, true))
                    val secondLabel = SheetSingletons.secondButton
                    S.D0.r(secondValue as T6.a_2, null, false, null, null, null, null, secondLabel, composer, 805306368, 510)
                    val buttonDefaults = S.L_2.a
                    // The confirm button's colors start from accent and m0.s_2.d. Its click action
                    // is the callback in third.
                    val confirmColors = S.L_2.a(accent, m0.s_2.d, 0L, 0L, composer, 12)
                    val confirmLabel = SheetSingletons.confirmButton
                    S.D0.a(thirdValue as T6.a_2, null, false, null, confirmColors, null, null, null, null, confirmLabel, composer, 805306368, 494)
                    // Called twice, once for each layout opened above that has not yet reached
                    // F_2.x: the button row, then the outer column.
                    app.preset.F_2.x(composer, false, true, false, false)
                    app.preset.F_2.x(composer, false, true, false, false)
                }
                unit
            }
            1 -> {
                val composer = composerArg as U.o_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.T()
                } else {
                    composer.Z(91280920)
                    // The dismiss action is built only when O() returns the empty marker, with no
                    // f check. It stays bound to the third state that was present when it was
                    // first stored.
                    var dismiss = composer.O()
                    if (dismiss === empty) {
                        dismiss = StateAction(13, thirdValue as U.W_2)
                        composer.j0(dismiss)
                    }
                    val onDismiss = dismiss as T6.a_2
                    composer.q(false)
                    // first must be an ItemDetails and second a String.
                    SheetBody.show(firstValue as app.diagnose.ItemDetails, secondValue as String, onDismiss, composer, 432)
                }
                unit
            }
            2 -> {
                val composer = composerArg as U.o_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.T()
                } else {
                    // first must be a List whose elements are all Strings; a non-String element
                    // throws ClassCastException at the label cast.
                    val iterator = (firstValue as List<*>).iterator()
                    var index = 0
                    while (iterator.hasNext()) {
                        val item = iterator.next()
                        val nextIndex = index + 1
                        // index goes negative only if it overflows after more than Int.MAX_VALUE
                        // items. In that case F6.o_2.l() runs and a NullPointerException is
                        // thrown.
                        if (index < 0) {
                            F6.o_2.l()
                            throw NullPointerException()
                        }
                        val label = item as String
                        val labelContent = c0.b_2.c(3368366, TextContent(label, 7), composer)
                        composer.Z(-46802266)
                        val onSelect = secondValue as T6.c_2
                        // Each item's handler is rebuilt when f(onSelect) or d(index) reports
                        // true, or when the slot is empty. For example, the item at index 2 gets
                        // SelectIndex(2, onSelect, third).
                        val changedKey = composer.f(onSelect) or composer.d(index)
                        var select = composer.O()
                        if (changedKey || select === empty) {
                            select = app.pairing.SelectIndex(index, onSelect, thirdValue as U.W_2)
                            composer.j0(select)
                        }
                        val onClick = select as T6.a_2
                        composer.q(false)
                        // Each label is drawn through TextContent(label, 7), wrapped by c0.b_2.c.
                        S.D0.e(labelContent, onClick, null, null, null, false, null, null, null, composer, 6, 508)
                        index = nextIndex
                    }
                }
                unit
            }
            3 -> {
                val composer = composerArg as U.o_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.T()
                } else {
                    composer.Z(-352067181)
                    val state = firstValue as MenuUiState
                    val expanded = thirdValue as U.W_2
                    val actions = secondValue as MenuActions
                    // The first item appears only while state.current is null, and its enabled
                    // flag is the negation of state.busy. Every other item passes false in that
                    // same argument position.
                    if (state.current == null) {
                        val enabled = !state.busy
                        val firstLabel = MenuSingletons.firstItem
                        composer.Z(-352061540)
                        val changedActions = composer.f(actions)
                        var firstAction = composer.O()
                        if (changedActions || firstAction === empty) {
                            // MenuAction's last argument selects the item: 0, 1, 2 and 3 in
                            // display order. Each handler is rebuilt only when f(actions) is true
                            // or its slot is empty, so a change to expanded alone keeps the stored
                            // handler.
                            firstAction = MenuAction(actions, expanded, 0)
                            composer.j0(firstAction)
                        }
                        val onFirst = firstAction as T6.a_2
                        composer.q(false)
                        S.D0.e(firstLabel, onFirst, null, null, null, enabled, null, null, null, composer, 6, 476)
                    }
                    composer.q(false)
                    val stateLabel = c0.b_2.c(-1983244869, MenuLabel(state, 0), composer)
                    composer.Z(-352054722)
                    val changedForState = composer.f(actions)
                    var stateAction = composer.O()
                    if (changedForState || stateAction === empty) {
                        stateAction = MenuAction(actions, expanded, 1)
                        composer.j0(stateAction)
                    }
                    val onState = stateAction as T6.a_2
                    composer.q(false)
                    S.D0.e(stateLabel, onState, null, null, null, false, null, null, null, composer, 6, 508)
                    val secondLabel = MenuSingletons.secondItem
                    composer.Z(-352049419)
                    val changedForSecond = composer.f(actions)
                    var secondAction = composer.O()
                    if (changedForSecond || secondAction === empty) {
                        secondAction = MenuAction(actions, expanded, 2)
                        composer.j0(secondAction)
                    }
                    val onSecond = secondAction as T6.a_2
                    composer.q(false)
                    S.D0.e(secondLabel, onSecond, null, null, null, false, null, null, null, composer, 6, 508)
                    val otherLabel = c0.b_2.c(974859059, MenuLabel(state, 1), composer)
                    composer.Z(-352041887)
                    val changedForOther = composer.f(actions)
                    var otherAction = composer.O()
                    if (changedForOther || otherAction === empty) {
                        otherAction = MenuAction(actions, expanded, 3)
                        composer.j0(otherAction)
                    }
                    val onOther = otherAction as T6.a_2
                    composer.q(false)
                    S.D0.e(otherLabel, onOther, null, null, null, false, null, null, null, composer, 6, 508)
                    // The extra item is added only when actions.onExtra is non-null. Its
                    // RunAndDismiss handler is keyed on onExtra rather than on actions.
                    val onExtra = actions.onExtra
                    if (onExtra != null) {
                        val extraLabel = MenuSingletons.extraItem
                        composer.Z(352364808)
                        val changedExtra = composer.f(onExtra)
                        var extraAction = composer.O()
                        if (changedExtra || extraAction === empty) {
                            extraAction = RunAndDismiss(onExtra, expanded, 2)
                            composer.j0(extraAction)
                        }
                        val onExtraClick = extraAction as T6.a_2
                        composer.q(false)
                        S.D0.e(extraLabel, onExtraClick, null, null, null, false, null, null, null, composer, 6, 508)
                    }
                }
                unit
            }
            4 -> {
                val composer = composerArg as U.o_2
                val onAction = firstValue as T6.a_2
                // There is no changed-bit test here, so CaptureControls.panel runs on every call,
                // with null as its fourth argument.
                app.ui3.CaptureControls.panel(secondValue as A6.CaptureViewModel, onAction, thirdValue as PanelConfig, null, composer, 0)
                unit
            }
            else -> {
                val composer = composerArg as U.o_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.T()
                } else {
                    val icon = app.android.O0_2.a()
                    val action = firstValue as app.firstrun.ActionItem
                    // The tint follows the Boolean held in third's value. true picks the packed
                    // color from m0.D_2.c, and false picks m0.s_2.b(0.35f, m0.s_2.d). A
                    // non-Boolean value throws ClassCastException.
                    val tint = if ((thirdValue as U.W_2).value as Boolean) m0.D_2.c(4281648985L) else m0.s_2.b(0.35f, m0.s_2.d)
                    val tintColor = m0.s_2(tint)
                    // first must be an ActionItem, whose style goes to iconLabel along with the
                    // String in second and the wrapped tint.
                    app.firstrun.CaptureScreenKt.iconLabel(icon, secondValue as String, action.style, 0L, true, tintColor, composer, 24576, 8)
                }
                unit
            }
        }
    }
}
