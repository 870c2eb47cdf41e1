/*
 * Renders one of fourteen composable bodies chosen by the integer kind: kinds 0 through 12, plus a
 * fallback for every other value. Each body reads its inputs from the three untyped captured
 * values and casts them to the types that kind expects. Every branch first tests the low two bits
 * of changedFlags together with composer.E(), and when both hold it calls only composer.T(). Most
 * branches build an onClick callback, store it in the composer with j0 and reuse the stored
 * instance on later calls until one of the compared inputs changes. Kinds 0, 10 and 11 also open
 * column and row nodes by hand, setting policy, locals and hash in a fixed order before emitting
 * children.
 */
package app.ui2

import android.content.Context
import androidx.compose.foundation.layout.LayoutWeightElement
import components.ContextButtonContent
import components.PrimaryButtonContent
import director.DirectorViewModel
import director.TextInput
import entries.Entry
import link.LinkCallbacks
import link.LinkState
import main.MainCallbacks
import main.MainFunctionReference
import main.MainViewModel
import outline.ComposerOutline
import packages.PackageItem
import packages.PackageState
import records.RecordExport
import records.RecordItem
import source.SourceDetails
import source.SourceItem
import app.theme.AppColors
import java.util.Locale

/**
 * Composable lambdas for several screens, selected by [kind]. The three captured values
 * mean different things for each kind.
 */
class ComposeLambda(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : T6.e_2 {

    /** Column with an optional header, weighted content and an optional footer, separated by dividers. */
    constructor(header: T6.e_2?, content: c0.a_2, footer: T6.e_2?) : this(header, footer, content, 0)

    /**
     * Both parameters are typed Any?, so each branch casts them, and a wrong runtime type throws
     * ClassCastException. The secondary constructor stores header in first, footer in second and
     * content in third with kind 0, so kind 0 reads its parts from those slots in that crossed
     * order.
     */
    override fun e(composerObject: Any?, changedFlags: Any?): Any? {
        // Base modifier used by the padding, spacer and weight builders in kinds 0, 10 and 11, and
        // as the start of the confirm modifier in kind 5.
        val modifier = g0.l.a
        // Identity marker for callback caching: when composer.O() returns exactly this object, the
        // branch treats the slot as unfilled and builds and stores a callback even if no input
        // changed.
        val empty = U.k.a
        // Returned after whichever branch ran, so callers get the same value regardless of kind.
        val unit = E6.s_2.a
        when (kind) {
            0 -> {
                val composer = composerObject as U.o_2
                // Example: changedFlags 6 gives 6 and 3 = 2, so if composer.E() also returns true
                // only composer.T() runs and nothing is laid out. Values 0, 1 or 3 give a low-bit
                // result other than 2 and always take the else path. The same test opens every
                // other branch.
                if (((changedFlags as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    // The outer column gets padding arguments 18 and 12, and its children are
                    // spaced through the arrangement from D.j_2.h(8f) with alignment g0.b_2.B.
                    val columnModifier = androidx.compose.foundation.layout.a_2.m(modifier, 18f, 12f)
                    val spacing = D.j_2.h(8f)
                    composer.a0(-483455358)
                    val horizontalAlignment = g0.b_2.B
                    val columnPolicy = D.x_2.a(spacing, horizontalAlignment, composer)
                    composer.a0(-1323940314)
                    val columnHash = composer.P_2
                    val columnLocals = composer.m()
                    val nodeFactory = B0.i_2.b
                    val columnContent = z0.T_2.h(columnModifier)
                    composer.d0()
                    // A node is created through nodeFactory only when composer.O is true;
                    // otherwise composer.m0() runs. In both cases the policy and locals read above
                    // are then written by the U.d_2.Y calls.
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.m0()
                    }
                    val setMeasurePolicy = B0.i_2.e
                    U.d_2.Y(setMeasurePolicy, composer, columnPolicy)
                    val setLocals = B0.i_2.d
                    U.d_2.Y(setLocals, composer, columnLocals)
                    val setHash = B0.i_2.f
                    // The hash setter runs when composer.O is true or when the value read back
                    // differs from columnHash, so an unchanged hash is not written again.
                    if (composer.O || composer.O() != columnHash) {
                        ComposerOutline.updateCompositeKeyHash(columnHash, composer, columnHash, setHash)
                    }
                    ComposerOutline.invokeSkippableContent(0, columnContent, U.x0_2(composer), composer, 2058660585)
                    val columnScope = D.y_2.a
                    composer.Z(-192987061)
                    // The header is optional: when first is null, neither it nor the S.D0.h call
                    // after it is emitted, so nothing sits between the top of the column and the
                    // body.
                    val header = first as T6.e_2?
                    if (header != null) {
                        header.e(composer, 0)
                        S.D0.h(null, 0.0f, 0L, composer, 0, 7)
                    }
                    composer.q(false)
                    // Weight 1.0 passes this positivity check; a weight at or below zero would be
                    // rejected with this message before the modifier is built.
                    if (!(1.0f > 0.0)) {
                        throw IllegalArgumentException("invalid weight 1.0; must be greater than zero")
                    }
                    // The body column takes weight 1 with fill false, so it is sized from the
                    // height left over after the header and footer.
                    val bodyModifier = androidx.compose.foundation.layout.d_2.e(LayoutWeightElement(1.0f, false), 1.0f)
                    composer.a0(-483455358)
                    // Unlike the outer column, the body uses arrangement D.j_2.c instead of the
                    // 8-unit spacing, with the same alignment.
                    val bodyPolicy = D.x_2.a(D.j_2.c, horizontalAlignment, composer)
                    composer.a0(-1323940314)
                    val bodyHash = composer.P_2
                    val bodyLocals = composer.m()
                    val bodyContent = z0.T_2.h(bodyModifier)
                    composer.d0()
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.m0()
                    }
                    // This is the same node setup as the outer column, repeated with the body's
                    // own policy, locals and hash so that each node carries its own values.
                    U.d_2.Y(setMeasurePolicy, composer, bodyPolicy)
                    U.d_2.Y(setLocals, composer, bodyLocals)
                    if (composer.O || composer.O() != bodyHash) {
                        ComposerOutline.updateCompositeKeyHash(bodyHash, composer, bodyHash, setHash)
                    }
                    // The caller's content lambda from third is then invoked with columnScope and
                    // flag 6 inside the body column, before endGroups closes the body.
                    ComposerOutline.invokeSkippableContent(0, bodyContent, U.x0_2(composer), composer, 2058660585)
                    (third as c0.a_2).d(columnScope, composer, 6)
                    ComposerOutline.endGroups(composer, false, true, false, false)
                    composer.Z(-192979537)
                    // The footer mirrors the header in reverse: S.D0.h is called before the
                    // footer, so that call only appears between body and footer when second is
                    // non-null.
                    val footer = second as T6.e_2?
                    if (footer != null) {
                        S.D0.h(null, 0.0f, 0L, composer, 0, 7)
                        footer.e(composer, 0)
                    }
                    ComposerOutline.endGroups(composer, false, false, true, false)
                    composer.q(false)
                }
            }
            1 -> {
                val composer = composerObject as U.o_2
                if (((changedFlags as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    composer.Z(879486608)
                    val state = first as U.W_2
                    // All three inputs are compared: state and entry through f, the view model
                    // through h. Any true result forces a fresh MainActions.
                    val stateChanged = composer.f(state)
                    val viewModel = second as MainViewModel
                    val viewModelChanged = stateChanged or composer.h(viewModel)
                    val entry = third as Entry
                    val changed = viewModelChanged or composer.f(entry)
                    var action: Any? = composer.O()
                    // Example: if only entry changes, changed is true and a new MainActions with
                    // tag 15 replaces the stored one. If nothing changed and the slot holds a
                    // callback, that same instance is passed on, keeping onClick stable across
                    // calls.
                    if (changed || action === empty) {
                        action = MainActions(viewModel, entry, state, 15)
                        composer.j0(action)
                    }
                    val onClick = action as T6.a_2
                    composer.q(false)
                    // The button receives onClick and the constant content
                    // EntryDialogLabels.confirm. The other optional arguments are null or false.
                    S.D0.r(onClick, null, false, null, null, null, null, EntryDialogLabels.confirm, composer, 805306368, 510)
                }
            }
            2 -> {
                val composer = composerObject as U.o_2
                if (((changedFlags as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    composer.Z(-1679951125)
                    val viewModel = first as MainViewModel
                    val viewModelChanged = composer.h(viewModel)
                    val record = second as RecordItem
                    val changed = viewModelChanged or composer.f(record)
                    var action: Any? = composer.O()
                    // Only the view model and the record are compared. The state in third is read
                    // only when a new callback is built, so a different state object alone does
                    // not replace the stored MainActions.
                    if (changed || action === empty) {
                        val state = third as U.W_2
                        action = MainActions(viewModel, record, state, 16)
                        composer.j0(action)
                    }
                    val onClick = action as T6.a_2
                    composer.q(false)
                    S.D0.r(onClick, null, false, null, null, null, null, RecordDialogLabels.confirm, composer, 805306368, 510)
                }
            }
            3 -> {
                val composer = composerObject as U.o_2
                if (((changedFlags as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    composer.Z(-954038511)
                    val viewModel = first as DirectorViewModel
                    val viewModelChanged = composer.h(viewModel)
                    val onDone = second as T6.a_2
                    val changed = viewModelChanged or composer.f(onDone)
                    var action: Any? = composer.O()
                    // The callback is rebuilt when the view model or onDone changes. The state in
                    // third is captured only at build time, and DirectorActions gets tag 1.
                    if (changed || action === empty) {
                        val state = third as U.W_2
                        action = DirectorActions(viewModel, onDone, state, 1)
                        composer.j0(action)
                    }
                    val onClick = action as T6.a_2
                    composer.q(false)
                    S.D0.r(onClick, null, false, null, null, null, null, DirectorDialogLabels.confirm, composer, 805306368, 510)
                }
            }
            4 -> {
                val composer = composerObject as U.o_2
                if (((changedFlags as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    // Two title resource ids are iterated in order, so the first tab gets index 0
                    // and the second gets index 1.
                    val tabTitles = F6.o_2.g(2131886846, 2131886848)
                    var index = 0
                    for (entry in tabTitles) {
                        val titleRes = (entry as Number).toInt()
                        val selectedIndex = first as U.a0_2
                        // A tab is selected when the value from k() on first equals its index.
                        // Example: k() returning 1 selects only the second tab.
                        val selected = selectedIndex.k() == index
                        composer.Z(-1361312860)
                        // The index is compared with composer.d, and the LinkCallbacks built for
                        // it captures that index along with second and first. Clicking the second
                        // tab therefore passes index 1.
                        val indexChanged = composer.d(index)
                        var action: Any? = composer.O()
                        if (indexChanged || action === empty) {
                            val state = second as U.W_2
                            action = LinkCallbacks(index, 1, state, selectedIndex)
                            composer.j0(action)
                        }
                        val onClick = action as T6.a_2
                        composer.q(false)
                        // The fourth argument is the negation of third's Boolean value, so when
                        // third holds true every tab gets false there. Each label is built from
                        // TabLabel with that tab's resource id.
                        S.c3_2.b(selected, onClick, null, !((third as U.W_2).getValue() as Boolean),
                                c0.b_2.c(-132371617, TabLabel(titleRes, 1), composer), null, 0L, 0L, null, composer, 24576, 484)
                        index++
                    }
                }
            }
            5 -> {
                val composer = composerObject as U.o_2
                if (((changedFlags as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    val input = third as U.W_2
                    // enabled is false whenever b7.h_2.x returns true for the current TextInput
                    // text. It is recomputed on each call from third.
                    val enabled = !b7.h_2.x((input.getValue() as TextInput).text)
                    val confirmModifier = C0.O.y(modifier, "director_add_text_confirm")
                    composer.Z(1747107599)
                    val viewModel = first as DirectorViewModel
                    val viewModelChanged = composer.h(viewModel)
                    val dialogState = second as U.W_2
                    val changed = viewModelChanged or composer.f(dialogState)
                    var action: Any? = composer.O()
                    // The callback is rebuilt only when the view model or the dialog state in
                    // second changes. The input state from third is captured at build time, and
                    // enabled is not part of the cache key, so the enabled flag can update without
                    // a new callback.
                    if (changed || action === empty) {
                        action = DirectorTextActions(viewModel, input, dialogState, 2)
                        composer.j0(action)
                    }
                    val onClick = action as T6.a_2
                    composer.q(false)
                    // This confirm button passes confirmModifier and the computed enabled flag,
                    // where the other S.D0.r buttons here pass null and false.
                    S.D0.r(onClick, confirmModifier, enabled, null, null, null, null, DirectorTextLabels.confirm, composer, 805306416, 504)
                }
            }
            6 -> {
                val composer = composerObject as U.o_2
                if (((changedFlags as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    composer.Z(-87423980)
                    val viewModel = first as LinkViewModel
                    val viewModelChanged = composer.h(viewModel)
                    val requester = second as DestructiveActionRequester
                    val requesterChanged = viewModelChanged or composer.h(requester)
                    val pending = third as PendingDestructiveAction
                    // All three inputs are compared: pending through f, the view model and
                    // requester through h. Any change rebuilds ConfirmActions with tag 4.
                    val changed = requesterChanged or composer.f(pending)
                    var action: Any? = composer.O()
                    if (changed || action === empty) {
                        action = ConfirmActions(viewModel, requester, pending, 4)
                        composer.j0(action)
                    }
                    val onClick = action as T6.a_2
                    composer.q(false)
                    // Colors come from S.L_2.a, given field w of the value read at S.y0_2.a. This
                    // is what sets this button apart from the plain S.D0.r confirm buttons in
                    // other branches.
                    S.D0.a(onClick, null, false, null, S.L_2.a((composer.k(S.y0_2.a) as S.w0_2).w, 0L, 0L, 0L, composer, 14), null,
                            null, null, null, DestructiveDialogLabels.confirm, composer, 805306368, 494)
                }
            }
            7 -> {
                val composer = composerObject as U.o_2
                if (((changedFlags as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    // busy is read from third on every call, so it follows the current LinkState
                    // even though only the requester is compared below.
                    val busy = ((third as U.W_2).getValue() as LinkState).isBusy()
                    composer.Z(835388541)
                    val requester = second as DestructiveActionRequester
                    val requesterChanged = composer.h(requester)
                    var request: Any? = composer.O()
                    if (requesterChanged || request === empty) {
                        // The reference binds the request method to the given requester and is
                        // rebuilt only when the requester instance changes. The descriptor string
                        // gives that method's signature.
                        val reference = MainFunctionReference(1, requester, DestructiveActionRequester::class.java, "request",
                                "request(Lcom/example/capturestudio/ui/component/ExampleLinkDestructiveAction;)V", 0,
                                16)
                        composer.j0(reference)
                        request = reference
                    }
                    val onRequest = request as T6.c_2
                    composer.q(false)
                    // The row receives the item from first, the busy flag and the bound request
                    // callback. The cast requires first to be a DestructiveActionItem.
                    LinkActionRow.Content(first as DestructiveActionItem, busy, onRequest, composer, 0)
                }
            }
            8 -> {
                val composer = composerObject as U.o_2
                if (((changedFlags as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    composer.Z(2133003698)
                    val viewModel = first as MainViewModel
                    val viewModelChanged = composer.h(viewModel)
                    val onDone = second as T6.a_2
                    val changed = viewModelChanged or composer.f(onDone)
                    var action: Any? = composer.O()
                    // The callback is rebuilt when the view model or onDone changes. The state in
                    // third is captured only when ConfirmActions with tag 10 is built.
                    if (changed || action === empty) {
                        val state = third as U.W_2
                        action = ConfirmActions(viewModel, onDone, state, 10)
                        composer.j0(action)
                    }
                    val onClick = action as T6.a_2
                    composer.q(false)
                    S.D0.r(onClick, null, false, null, null, null, null, MainDialogLabels.confirm, composer, 805306368, 510)
                }
            }
            9 -> {
                val composer = composerObject as U.o_2
                if (((changedFlags as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    composer.Z(-882486310)
                    val viewModel = first as MainViewModel
                    val viewModelChanged = composer.h(viewModel)
                    var action: Any? = composer.O()
                    // Only the view model is compared. The states from second and third are
                    // captured when the callback is first built, so replacing either state object
                    // keeps the old DismissActions.
                    if (viewModelChanged || action === empty) {
                        val thirdState = third as U.W_2
                        val secondState = second as U.W_2
                        action = DismissActions(viewModel, secondState, thirdState, 2)
                        composer.j0(action)
                    }
                    val onClick = action as T6.a_2
                    composer.q(false)
                    // Uses MainDialogLabels.dismiss, which makes this the dismiss counterpart of
                    // kind 8's confirm button, both taking a MainViewModel in first.
                    S.D0.r(onClick, null, false, null, null, null, null, MainDialogLabels.dismiss, composer, 805306368, 510)
                }
            }
            10 -> {
                val composer = composerObject as U.o_2
                if (((changedFlags as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    val verticalAlignment = g0.b_2.z
                    // The base modifier passes through d_2.e with 1.0 and then gets 8-unit padding
                    // on both axes. The row uses arrangement D.j_2.a and vertical alignment
                    // g0.b_2.z.
                    val fillModifier = androidx.compose.foundation.layout.d_2.e(modifier, 1.0f)
                    val gap = 8f
                    val rowModifier = androidx.compose.foundation.layout.a_2.m(fillModifier, gap, gap)
                    composer.a0(693286680)
                    val rowPolicy = D.e0_2.a(D.j_2.a, verticalAlignment, composer)
                    composer.a0(-1323940314)
                    val rowHash = composer.P_2
                    val rowLocals = composer.m()
                    val nodeFactory = B0.i_2.b
                    val rowContent = z0.T_2.h(rowModifier)
                    composer.d0()
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.m0()
                    }
                    U.d_2.Y(B0.i_2.e, composer, rowPolicy)
                    U.d_2.Y(B0.i_2.d, composer, rowLocals)
                    val setHash = B0.i_2.f
                    if (composer.O || composer.O() != rowHash) {
                        ComposerOutline.updateCompositeKeyHash(rowHash, composer, rowHash, setHash)
                    }
                    ComposerOutline.invokeSkippableContent(0, rowContent, U.x0_2(composer), composer, 2058660585)
                    val icon = PackageRowIcons.icon
                    // The leading icon button runs first directly as its onClick. It is not cached
                    // here, because the caller supplies the lambda.
                    S.D0.i(first as T6.a_2, null, false, null, null, icon, composer, 196608, 30)
                    val item = second as PackageItem
                    val name = item.name
                    val nameSize = w4.p5_2.b(12)
                    val nameWeight: O0.u = O0.i_2.s
                    // The name is drawn at size 12 with weight O0.i_2.s and with the color in
                    // field s of S.Y0_2.f(composer).
                    S.D3.b(name, null, S.Y0_2.f(composer).s, nameSize, null, null, nameWeight, 0L, null, null, 0L, 0, false, 0, 0, null,
                            null, composer, 3072, 0, 130994)
                    // Fixed 8-unit gap between the name and the status badge.
                    app.ui.F_2.a(composer, androidx.compose.foundation.layout.d_2.p(modifier, gap))
                    val stateHolder: U.R0_2 = third as U.W_2
                    // The status prefers the PackageState in third: when it is non-null, its
                    // status is shown even if item.status differs. A null state falls back to
                    // item.status.
                    val state = stateHolder.getValue() as PackageState?
                    StatusBadge.Content(if (state != null) state.status else item.status, composer, 0)
                    if (!(1.0f > 0.0)) {
                        throw IllegalArgumentException("invalid weight 1.0; must be greater than zero")
                    }
                    // Weight 1 with fill true absorbs all leftover width, which pushes the version
                    // text and its gap to the end of the row.
                    app.ui.F_2.a(composer, LayoutWeightElement(1.0f, true))
                    // The same holder is read a second time for the version rather than reusing
                    // state.
                    val latest = stateHolder.getValue() as PackageState?
                    var version: String? = latest?.version
                    // A null version, or one for which b7.h_2.x returns true, hides both the
                    // version text and its trailing gap.
                    if (version == null || b7.h_2.x(version)) {
                        version = null
                    }
                    composer.Z(-1262026264)
                    if (version != null) {
                        // Example: version "2.4" produces "✓ v2.4", drawn at size 12 in the
                        // success color from AppColors.current.
                        val versionText = "\u2713 v" + version
                        val versionSize = w4.p5_2.b(12)
                        S.D3.b(versionText, null, AppColors.current(composer).success, versionSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                                null, null, composer, 3072, 0, 131058)
                        // The trailing 8-unit gap is emitted only together with the version text.
                        app.ui.F_2.a(composer, androidx.compose.foundation.layout.d_2.p(modifier, gap))
                    }
                    ComposerOutline.endGroups(composer, false, false, true, false)
                    composer.q(false)
                }
            }
            11 -> {
                val composer = composerObject as U.o_2
                if (((changedFlags as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    val gap = 8f
                    // Row padding is 10 and 8, with children spaced 8 apart and aligned by
                    // g0.b_2.z.
                    val rowModifier = androidx.compose.foundation.layout.a_2.m(modifier, 10f, gap)
                    val verticalAlignment = g0.b_2.z
                    val spacing = D.j_2.h(gap)
                    composer.a0(693286680)
                    val rowPolicy = D.e0_2.a(spacing, verticalAlignment, composer)
                    composer.a0(-1323940314)
                    val rowHash = composer.P_2
                    val rowLocals = composer.m()
                    val nodeFactory = B0.i_2.b
                    val rowContent = z0.T_2.h(rowModifier)
                    composer.d0()
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.m0()
                    }
                    val setMeasurePolicy = B0.i_2.e
                    U.d_2.Y(setMeasurePolicy, composer, rowPolicy)
                    val setLocals = B0.i_2.d
                    U.d_2.Y(setLocals, composer, rowLocals)
                    val setHash = B0.i_2.f
                    if (composer.O || composer.O() != rowHash) {
                        ComposerOutline.updateCompositeKeyHash(rowHash, composer, rowHash, setHash)
                    }
                    ComposerOutline.invokeSkippableContent(0, rowContent, U.x0_2(composer), composer, 2058660585)
                    if (!(1.0f > 0.0)) {
                        throw IllegalArgumentException("invalid weight 1.0; must be greater than zero")
                    }
                    // Weight 1 with fill true makes the text column take all width not used by the
                    // trailing button.
                    val weightElement = LayoutWeightElement(1.0f, true)
                    composer.a0(-483455358)
                    val columnPolicy = D.x_2.a(D.j_2.c, g0.b_2.B, composer)
                    composer.a0(-1323940314)
                    val columnHash = composer.P_2
                    val columnLocals = composer.m()
                    val columnContent = z0.T_2.h(weightElement)
                    composer.d0()
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.m0()
                    }
                    U.d_2.Y(setMeasurePolicy, composer, columnPolicy)
                    U.d_2.Y(setLocals, composer, columnLocals)
                    if (composer.O || composer.O() != columnHash) {
                        ComposerOutline.updateCompositeKeyHash(columnHash, composer, columnHash, setHash)
                    }
                    ComposerOutline.invokeSkippableContent(0, columnContent, U.x0_2(composer), composer, 2058660585)
                    composer.Z(808274410)
                    val builder = StringBuilder()
                    // The title starts with a formatted string resource whose only argument is
                    // third. third must be a String, or the cast fails.
                    builder.append(v4.i4_2.b(2131887053, arrayOf<Any?>(third as String), composer))
                    composer.Z(808278972)
                    val source = first as SourceItem
                    // Highlighted sources get a second string resource appended directly, with no
                    // separator added by this code.
                    if (source.highlighted) {
                        builder.append(v4.i4_2.a(2131887052, composer))
                    }
                    composer.q(false)
                    val title = builder.toString()
                    composer.q(false)
                    val typography = S.F3.a
                    val titleStyle = (composer.k(typography) as S.E3).n
                    // The title uses field n of the typography value and font weight O0.t.v.
                    S.D3.b(title, null, 0L, 0L, null, O0.t.v, null, 0L, null, null, 0L, 0, false, 0, 0, null, titleStyle, composer,
                            196608, 0, 65502)
                    // The subtitle is chosen by the enum ordinal of source.type. Ordinals 0, 1 and
                    // 4 use fixed strings, 2 formats the bitrate, 3 the size and 5 the frame rate.
                    // Any other ordinal ends the group and throws.
                    val subtitle: String = when (source.type.ordinal) {
                        0 -> ComposerOutline.groupedString(composer, 808292849, 2131887051, composer, false)
                        1 -> ComposerOutline.groupedString(composer, 808297262, 2131887045, composer, false)
                        // With null details, 0.0 is passed to V6.a_2.d, and the toString of its
                        // result becomes the format argument.
                        2 -> {
                            val details = second as SourceDetails?
                            composer.Z(808301583)
                            val text = v4.i4_2.b(2131887050,
                                    arrayOf<Any?>(V6.a_2.d(if (details != null) details.bitrate else 0.0).toString()), composer)
                            composer.q(false)
                            text
                        }
                        3 -> {
                            val details = second as SourceDetails?
                            composer.Z(808307984)
                            // Example: width 1920 and height 1080 give "1920×1080". Null details
                            // leave sizeText null, so the elvis operator passes an empty argument.
                            var sizeText: String? = null
                            if (details != null) {
                                val size = details.size
                                sizeText = "${size.width}\u00d7${size.height}"
                            }
                            val text = v4.i4_2.b(2131887049, arrayOf<Any?>(sizeText ?: ""), composer)
                            composer.q(false)
                            text
                        }
                        4 -> ComposerOutline.groupedString(composer, 808314291, 2131887047, composer, false)
                        5 -> {
                            val details = second as SourceDetails?
                            composer.Z(808319034)
                            val frameRate: Double = details?.frameRate ?: 0.0
                            // Locale.US fixes the decimal point. Example: 29.97 formats as "30.0",
                            // and missing details give "0.0".
                            val text = v4.i4_2.b(2131887048,
                                    arrayOf<Any?>(String.format(Locale.US, "%.1f", frameRate)), composer)
                            composer.q(false)
                            text
                        }
                        else -> throw ComposerOutline.endGroupAndFail(808290602, composer, false)
                    }
                    // The subtitle uses style l_2 of the typography value and color s of the value
                    // read at S.y0_2.a.
                    val subtitleStyle = (composer.k(typography) as S.E3).l_2
                    S.D3.b(subtitle, null, (composer.k(S.y0_2.a) as S.w0_2).s, 0L, null, null, null, 0L, null, null, 0L, 0,
                            false, 0, 0, null, subtitleStyle, composer, 0, 0, 65530)
                    ComposerOutline.endGroups(composer, false, true, false, false)
                    composer.Z(190992626)
                    val sourceChanged = composer.f(source)
                    var action: Any? = composer.O()
                    // The callback is rebuilt only when the source changes. MainCallbacks captures
                    // just the source, with tag 19.
                    if (sourceChanged || action === empty) {
                        action = MainCallbacks(source, 19)
                        composer.j0(action)
                    }
                    val onClick = action as T6.a_2
                    composer.q(false)
                    S.D0.r(onClick, null, false, null, null, null, null, SourceRowLabels.action, composer, 805306368, 510)
                    // This second identical endGroups call closes the row, matching the first one,
                    // which closed the text column.
                    ComposerOutline.endGroups(composer, false, true, false, false)
                }
            }
            12 -> {
                val composer = composerObject as U.o_2
                if (((changedFlags as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    composer.Z(-477403020)
                    var action: Any? = composer.O()
                    // No input is compared here: the callback is built only while the slot still
                    // holds the marker. The three states captured then are kept for all later
                    // calls, even if different state objects are passed.
                    if (action === empty) {
                        val firstState = first as U.W_2
                        val secondState = second as U.W_2
                        val thirdState = third as U.W_2
                        action = ConfirmActions(firstState, secondState, thirdState)
                        composer.j0(action)
                    }
                    val onClick = action as T6.a_2
                    composer.q(false)
                    val colorSchemeLocal = S.y0_2.a
                    // Colors come from fields a and b of the value read at S.y0_2.a, passed to
                    // S.L_2.a, with PrimaryButtonContent.label as the content.
                    S.D0.a(onClick, null, false, null,
                            S.L_2.a((composer.k(colorSchemeLocal) as S.w0_2).a, (composer.k(colorSchemeLocal) as S.w0_2).b, 0L, 0L, composer, 12), null, null, null,
                            null, PrimaryButtonContent.label, composer, 805306374, 494)
                }
            }
            else -> {
                // Any kind outside 0 to 12 lands here and expects a Context, a MainViewModel and a
                // RecordExport, in that order.
                val composer = composerObject as U.o_2
                if (((changedFlags as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    composer.Z(395219093)
                    val context = first as Context
                    val contextChanged = composer.h(context)
                    val viewModel = second as MainViewModel
                    val viewModelChanged = contextChanged or composer.h(viewModel)
                    val export = third as RecordExport
                    val changed = viewModelChanged or composer.f(export)
                    var action: Any? = composer.O()
                    // Context and view model are compared with h, the export with f. A change to
                    // any of them rebuilds ConfirmActions with the export first, then the context
                    // and view model, and tag 16.
                    if (changed || action === empty) {
                        action = ConfirmActions(export, context, viewModel, 16)
                        composer.j0(action)
                    }
                    val onClick = action as T6.a_2
                    composer.q(false)
                    S.D0.a(onClick, null, false, null, null, null, null, null, null, ContextButtonContent.label, composer, 805306368, 510)
                }
            }
        }
        // The same unit value is returned whichever branch ran, including when the branch only
        // called composer.T().
        return unit
    }
}
