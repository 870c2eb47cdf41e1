/*
 * Builds the capture toolbar as a Compose content lambda that takes a composer and a changed
 * bitmask. A full-width root column holds a 56 high row with the brand header, leading actions, a
 * middle slot and the actions. The middle slot is a scrolling title row in wide mode and an
 * app.ui.F_2.a call in compact mode. Compact mode also adds a 48 high second row with the mode
 * switch tabs and, when state.showDirector is set, a director button. captureMode and editing are
 * read through value while drawing. CaptureViewModel methods are bound as function references
 * cached in the composer and rebuilt when viewModel changes.
 */
package app.firstrun

import A6.CaptureViewModel
import A6.ViewModelActionRef

import kotlin.reflect.KFunction

import app.director.DirectorState

import app.ui.K5_2
import app.ui.i4_2

import app.ui2.HudActionRef
import app.ui2.FirstRunTourKt

import app.android.CoerceUtils

import app.ui3.ModeSwitchTabsKt

/**
 * Capture toolbar: a single row with header, leading actions, title and actions, and in compact
 * mode a second row with the capture mode switch and the director button.
 */
class ToolbarContent(
    @JvmField val compact: Boolean,
    @JvmField val width: Float,
    @JvmField val state: CaptureToolbarLayout,
    @JvmField val viewModel: CaptureViewModel,
    @JvmField val onTopAction: () -> Unit,
    @JvmField val onBottomAction: () -> Unit,
    @JvmField val showPrimary: Boolean,
    @JvmField val showSecondary: Boolean,
    @JvmField val onMoveUp: () -> Unit,
    @JvmField val onMoveDown: () -> Unit,
    @JvmField val onRemove: () -> Unit,
    @JvmField val onCopy: () -> Unit,
    @JvmField val onRename: () -> Unit,
    @JvmField val onModeSwitch: () -> Unit,
    @JvmField val title: String,
    @JvmField val captureMode: U.W_2<DirectorState>,
    @JvmField val editing: U.W_2<Boolean>
) : Function2<Any?, Any?, Any?> {

    /**
     * The T() path is taken only when bit 1 is set, bit 0 is clear and composer.E() returns true.
     * For example 2 or 6 mask to 2 and can take it, while 3 or 0 always draw.
     */
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as U.o_2
        if (((changedArg as Number).toInt() and 3) == 2 && composer.E()) {
            composer.T()
        } else {
            val modifier = g0.l.a
            val fullWidth = androidx.compose.foundation.layout.d_2.e(modifier, 1.0f)
            // The same color constant goes to the root background here and to the single row
            // below, both with the shape m0.D_2.a.
            val toolbarColor = m0.D_2.c(4279045389L)
            val rectangle = m0.D_2.a
            val rootModifier = androidx.compose.foundation.a_2.b(fullWidth, toolbarColor, rectangle)
            // Root column
            composer.a0(-483455358)
            // The root column uses D.j_2.c and g0.b_2.B. Its node is emitted with the same O, l or
            // m0, Y and hash-check sequence used for every layout node in this file.
            val rootPolicy = D.x_2.a(D.j_2.c, g0.b_2.B, composer)
            composer.a0(-1323940314)
            val rootHash = composer.P_2
            val rootLocals = composer.m()
            val nodeFactory = B0.i_2.b
            val rootContent = z0.T_2.h(rootModifier)
            composer.d0()
            if (composer.O) {
                composer.l(nodeFactory)
            } else {
                composer.m0()
            }
            val setMeasurePolicy = B0.i_2.e
            U.d_2.Y(setMeasurePolicy, composer, rootPolicy)
            val setLocals = B0.i_2.d
            U.d_2.Y(setLocals, composer, rootLocals)
            val setHash = B0.i_2.f
            if (composer.O || composer.O() != rootHash) {
                app.preset.F_2.v(rootHash, composer, rootHash, setHash)
            }
            app.preset.F_2.w(0, rootContent, U.x0_2(composer), composer, 2058660585)
            // The main row is full width and 56 high, then passed through a_2.n with
            // horizontalPadding (8). The same value is reused for the compact second row.
            val singleRowBase = androidx.compose.foundation.layout.d_2.g(
                androidx.compose.foundation.a_2.b(
                    androidx.compose.foundation.layout.d_2.e(modifier, 1.0f), m0.D_2.c(4279045389L), rectangle
                ),
                56f
            )
            val horizontalPadding = 8f
            val singleRowModifier = C0.O.y(
                androidx.compose.foundation.layout.a_2.n(singleRowBase, horizontalPadding, 0.0f, 2),
                "toolbar_single_row"
            )
            val rowAlignment = g0.b_2.z
            // Main toolbar row
            composer.a0(693286680)
            val rowArrangement = D.j_2.a
            // rowArrangement and rowAlignment build this row's policy. They are reused for the
            // nested title row and for the compact second row.
            val rowPolicy = D.e0_2.a(rowArrangement, rowAlignment, composer)
            composer.a0(-1323940314)
            val rowHash = composer.P_2
            val rowLocals = composer.m()
            val rowContent = z0.T_2.h(singleRowModifier)
            composer.d0()
            if (composer.O) {
                composer.l(nodeFactory)
            } else {
                composer.m0()
            }
            U.d_2.Y(setMeasurePolicy, composer, rowPolicy)
            U.d_2.Y(setLocals, composer, rowLocals)
            if (composer.O || composer.O() != rowHash) {
                app.preset.F_2.v(rowHash, composer, rowHash, setHash)
            }
            app.preset.F_2.w(0, rowContent, U.x0_2(composer), composer, 2058660585)
            // When state.adaptiveHeader is set, the header width below is width minus 16 minus
            // five 48 slots, kept between 32 and 128; otherwise it is 128. A width of 360 gives
            // 104, 200 gives 32 and 500 gives 128.
            val rowScope = D.f0_2.a
            // Header width follows the available width when the layout asks for it
            ToolbarComposables.ToolbarBrandHeader(
                384, 0L, composer,
                androidx.compose.foundation.layout.d_2.p(
                    modifier,
                    if (state.adaptiveHeader) CoerceUtils.coerceIn(width - 16.0f - 5 * 48.0f, 32.0f, 128.0f) else 128.0f
                )
            )
            // The leading actions get both onTopAction and onBottomAction. onTopAction is also
            // passed to ToolbarActions, and onBottomAction to ToolbarTitle.
            ToolbarComposables.ToolbarLeadingActions(viewModel, state, onTopAction, onBottomAction, composer, 0)
            // In compact mode this row draws no title. rowScope.a(true) is passed to app.ui.F_2.a
            // instead, and the mode switch appears in the second row.
            if (compact) {
                composer.Z(-1020593261)
                app.ui.F_2.a(composer, rowScope.a(true))
                composer.q(false)
            } else {
                composer.Z(-1020591093)
                // The wide title row's modifier starts from rowScope.a(true), combined by z7.d_2.a
                // with the value from z7.d_2.b(composer). It is then passed through d_2.i with 48
                // and 0.
                val scrollModifier = C0.O.y(
                    androidx.compose.foundation.layout.d_2.i(
                        z7.d_2.a(rowScope.a(true), z7.d_2.b(composer)), 48f, 0.0f, 2
                    ),
                    "toolbar_primary_scroll"
                )
                composer.a0(693286680)
                val scrollPolicy = D.e0_2.a(rowArrangement, rowAlignment, composer)
                composer.a0(-1323940314)
                val scrollHash = composer.P_2
                val scrollLocals = composer.m()
                val scrollContent = z0.T_2.h(scrollModifier)
                composer.d0()
                if (composer.O) {
                    composer.l(nodeFactory)
                } else {
                    composer.m0()
                }
                U.d_2.Y(setMeasurePolicy, composer, scrollPolicy)
                U.d_2.Y(setLocals, composer, scrollLocals)
                if (composer.O || composer.O() != scrollHash) {
                    app.preset.F_2.v(scrollHash, composer, scrollHash, setHash)
                }
                app.preset.F_2.w(0, scrollContent, U.x0_2(composer), composer, 2058660585)
                // ToolbarTitle is the only call here that receives title. In compact mode title is
                // never passed on.
                ToolbarComposables.ToolbarTitle(viewModel, state, onBottomAction, title, onModeSwitch, composer, 0)
                app.preset.F_2.x(composer, false, true, false, false)
                composer.q(false)
            }
            // ToolbarActions runs in both modes and receives showPrimary, showSecondary and every
            // edit callback, including onModeSwitch.
            ToolbarComposables.ToolbarActions(
                viewModel, state, showPrimary, showSecondary, onMoveUp, onMoveDown, onRemove, onTopAction, onCopy,
                onRename, onModeSwitch, composer, 0
            )
            app.preset.F_2.x(composer, false, true, false, false)
            // The Z(-1562397483) call runs in both modes before the compact test. Its matching
            // q(false) comes after the root column's F_2.x at the end.
            composer.Z(-1562397483)
            if (compact) {
                // Second row: capture mode switch and director button
                val modesModifier = C0.O.y(
                    androidx.compose.foundation.layout.a_2.n(
                        androidx.compose.foundation.layout.d_2.g(
                            androidx.compose.foundation.layout.d_2.e(modifier, 1.0f), 48f
                        ),
                        horizontalPadding, 0.0f, 2
                    ),
                    "toolbar_modes"
                )
                composer.a0(693286680)
                val modesPolicy = D.e0_2.a(rowArrangement, rowAlignment, composer)
                composer.a0(-1323940314)
                val modesHash = composer.P_2
                val modesLocals = composer.m()
                val modesContent = z0.T_2.h(modesModifier)
                composer.d0()
                if (composer.O) {
                    composer.l(nodeFactory)
                } else {
                    composer.m0()
                }
                U.d_2.Y(setMeasurePolicy, composer, modesPolicy)
                U.d_2.Y(setLocals, composer, modesLocals)
                if (composer.O || composer.O() != modesHash) {
                    app.preset.F_2.v(modesHash, composer, modesHash, setHash)
                }
                app.preset.F_2.w(0, modesContent, U.x0_2(composer), composer, 2058660585)
                val switchBoxModifier = FirstRunTourKt.tourTarget(modifier, "mode")
                composer.a0(733328855)
                val switchBoxPolicy = D.r_2.c(g0.b_2.g, false, composer)
                composer.a0(-1323940314)
                val switchBoxHash = composer.P_2
                val switchBoxLocals = composer.m()
                val switchBoxContent = z0.T_2.h(switchBoxModifier)
                composer.d0()
                if (composer.O) {
                    composer.l(nodeFactory)
                } else {
                    composer.m0()
                }
                U.d_2.Y(setMeasurePolicy, composer, switchBoxPolicy)
                U.d_2.Y(setLocals, composer, switchBoxLocals)
                if (composer.O || composer.O() != switchBoxHash) {
                    app.preset.F_2.v(switchBoxHash, composer, switchBoxHash, setHash)
                }
                app.preset.F_2.w(0, switchBoxContent, U.x0_2(composer), composer, 2058660585)
                // isWeb is read from captureMode.value once per pass and passed as the first
                // argument to ModeSwitchTabs, with a width of 88.
                val isWeb = captureMode.value.isWeb
                composer.Z(1049201299)
                // A new reference is built only when composer.h(viewModel) returns true or
                // composer.O() yields the U.k.a value. Otherwise the stored reference is reused,
                // and j0 stores any newly built one.
                val viewModelChanged = composer.h(viewModel)
                var switchRef = composer.O()
                val empty = U.k.a
                if (viewModelChanged || switchRef === empty) {
                    // The JVM descriptor switchCaptureMode(Z)V names a method taking one boolean
                    // and returning void. This matches the (Boolean) -> Unit cast used when
                    // calling ModeSwitchTabs.
                    switchRef = ViewModelActionRef(
                        1, viewModel, CaptureViewModel::class.java, "switchCaptureMode", "switchCaptureMode(Z)V", 0, 27
                    )
                    composer.j0(switchRef)
                }
                val switchFunction = switchRef as KFunction<*>
                composer.q(false)
                @Suppress("UNCHECKED_CAST")
                ModeSwitchTabsKt.ModeSwitchTabs(isWeb, switchFunction as (Boolean) -> Unit, 88.0f, composer, 432)
                app.preset.F_2.x(composer, false, true, false, false)
                // As in the compact main row, rowScope.a(true) goes to app.ui.F_2.a, here between
                // the tabs box and the director button.
                app.ui.F_2.a(composer, rowScope.a(true))
                composer.Z(-1020544753)
                // The director button appears only when state.showDirector is true. editing.value
                // picks the icon, title, subtitle and action, so all four switch together.
                if (state.showDirector) {
                    val icon = if (editing.value) K5_2.a() else app.android.N0_2.a()
                    // Title and subtitle are resolved through i4_2.a from resource ids that are
                    // paired by editing state.
                    val buttonTitle = i4_2.a(if (editing.value) 2131886571 else 2131886950, composer)
                    val buttonSubtitle = i4_2.a(if (editing.value) 2131886829 else 2131886922, composer)
                    val directorAction: KFunction<*>
                    // Each branch opens two groups and caches its own HudActionRef:
                    // finishDirectorCanvasEditing while editing, openDirectorEditor otherwise.
                    // Each is rebuilt under the same h(viewModel) or U.k.a test as the switch
                    // reference.
                    if (editing.value) {
                        composer.Z(-1571770588)
                        composer.Z(-1020533602)
                        val changed = composer.h(viewModel)
                        var actionRef = composer.O()
                        if (changed || actionRef === empty) {
                            actionRef = HudActionRef(
                                0, viewModel, CaptureViewModel::class.java, "finishDirectorCanvasEditing",
                                "finishDirectorCanvasEditing()V", 0, 12
                            )
                            composer.j0(actionRef)
                        }
                        directorAction = actionRef as KFunction<*>
                    } else {
                        composer.Z(-1571727219)
                        composer.Z(-1020532203)
                        val changed = composer.h(viewModel)
                        var actionRef = composer.O()
                        if (changed || actionRef === empty) {
                            actionRef = HudActionRef(
                                0, viewModel, CaptureViewModel::class.java, "openDirectorEditor",
                                "openDirectorEditor()V", 0, 13
                            )
                            composer.j0(actionRef)
                        }
                        directorAction = actionRef as KFunction<*>
                    }
                    // These two q(false) calls close the two Z calls of whichever editing branch
                    // ran.
                    composer.q(false)
                    composer.q(false)
                    @Suppress("UNCHECKED_CAST")
                    val onDirectorClick = directorAction as () -> Unit
                    // The button width is width minus 192, raised to at least 48 and capped at
                    // 140. A width of 360 gives 140, 300 gives 108 and 220 gives 48.
                    val remainingWidth = width - 192.0f
                    ToolbarComposables.ToolbarButton(
                        icon, buttonTitle, buttonSubtitle, true, onDirectorClick, false, 0L,
                        Math.min(140.0f, if (remainingWidth < 48.0f) 48.0f else remainingWidth), composer, 3072, 736
                    )
                }
                app.preset.F_2.x(composer, false, false, true, false)
                composer.q(false)
            }
            // The root column ends here, after the optional second row, and q(false) then closes
            // the -1562397483 group.
            app.preset.F_2.x(composer, false, false, true, false)
            composer.q(false)
        }
        return Unit
    }
}
