/*
 * Draws one of four composable bodies chosen by kind: the capture screen with handlers built from
 * the activity and preferences, an account status column with refresh, pending and issues buttons,
 * a single primary action button, or a highlight-plan panel with a summary, aspect chips, a brand
 * toggle, a clip list and a limit hint. Each constructor fixes kind and fills the same six fields
 * with different objects, so every cast in invoke holds only for the kind that constructor set.
 * Each handler is read from the composer with O() and rebuilt and stored with j0 only when the
 * composer's h or f checks report true for its inputs or the read value is empty.
 */
package app.capture2

import D.e0_2
import D.x_2
import S.D0
import S.D3
import S.E3
import S.F3
import S.U2_2
import S.w0_2
import U.W_2
import U.o_2
import U.x0_2
import android.content.SharedPreferences
import androidx.compose.foundation.layout.LayoutWeightElement
import app.account.AccountState
import app.capture.ActivityActionHandler
import app.capture2.CaptureViewModel
import app.capture.HighlightExporter
import app.firstrun.CaptureScreenKt
import app.settings.SettingsStore
import app.ui2.AccountButtonContents
import app.ui2.ActionButtonContents
import app.ui2.ActionRunnable
import app.ui2.ClipListContent
import app.ui2.EnumOrdinalMap
import app.ui2.HighlightScreensKt
import app.ui2.LiveConfirmation
import app.ui2.MappingCallback
import app.ui2.ShareActionTask
import app.ui2.StateUpdateAction
import app.ui2.ValueDispatcher
import com.brariria.capturestudio.MainActivity
import highlight.HighlightReelPlan
import app.ui.K_2
import app.ui.i4_2
import z0.T_2

/**
 * Composable content for several screens; [kind] selects which one is drawn.
 */
class ScreenContent : Function2<Any?, Any?, Any?> {
    /**
     * Set only by the constructors (0, 1, 2 or 3); invoke matches 0, 1 and 2 exactly, and any
     * other value, including 3, goes to the highlight-plan branch.
     */
    val kind: Int
    /**
     * Holds a MainActivity for kind 0, a CaptureViewModel for kinds 1 and 2, and a
     * HighlightReelPlan for kind 3; payload and extra below are likewise typed Any? because each
     * kind stores a different object in them.
     */
    val owner: Any?
    val payload: Any?
    val state: W_2
    /**
     * A W_2 for kinds 0, 1 and 2, but the HighlightExporter for kind 3, so it must only be cast to
     * HighlightExporter in that branch.
     */
    val partner: Any?
    val extra: Any?

    constructor(viewModel: CaptureViewModel, state: W_2, partner: W_2, extra: W_2, confirmation: LiveConfirmation) {
        // Kind 2 keeps the view model and confirmation together with three W_2 values, all of
        // which go into one ShareActionTask.
        kind = 2
        owner = viewModel
        payload = confirmation
        this.state = state
        this.partner = partner
        this.extra = extra
    }

    /**
     * The parameter order differs from the field layout: the plan goes to owner, colors to
     * payload, the exporter to partner and onPlanChange to extra, which is where the kind 3 branch
     * reads them.
     */
    constructor(
        exporter: HighlightExporter,
        colors: w0_2,
        onPlanChange: Function1<*, *>,
        state: W_2,
        plan: HighlightReelPlan,
    ) {
        kind = 3
        owner = plan
        payload = colors
        partner = exporter
        extra = onPlanChange
        this.state = state
    }

    constructor(accountState: W_2, viewModel: CaptureViewModel, pendingAction: W_2, issuesDialog: W_2, selection: W_2) {
        // Kind 1 puts the account state in state, the pending-action value in partner, the issues
        // dialog value in payload and the selection set in extra.
        kind = 1
        state = accountState
        owner = viewModel
        partner = pendingAction
        payload = issuesDialog
        extra = selection
    }

    constructor(activity: MainActivity, settings: SettingsStore, state: W_2, preferences: SharedPreferences, partner: W_2) {
        // Kind 0 keeps the activity, the settings store and the preferences; partner is handed to
        // SettingsChangeHandler.
        kind = 0
        owner = activity
        payload = settings
        this.state = state
        extra = preferences
        this.partner = partner
    }

    /**
     * Both arguments arrive untyped and each branch casts them, so a composer that is not an o_2
     * or a changed value that is not a Number fails with a cast exception; the result is always
     * Unit.
     */
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        // Read once before the when and used by every branch; empty is compared by identity with
        // each value O() returns to detect a slot that has nothing stored yet.
        val modifier = g0.l.a
        val empty = U.k.a
        when (kind) {
            0 -> {
                val composer = composerArg as o_2
                // When the low two bits of changed equal 2 and E() returns true, only T() runs and
                // nothing is drawn; for example changed = 6 gives 6 and 3 = 2, while changed = 7
                // gives 3, so the body runs.
                if (((changedArg as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    val activity = owner as MainActivity
                    val viewModel = activity.captureViewModel
                    composer.Z(-118075475)
                    val settingsState = state
                    val preferences = extra as SharedPreferences
                    // Kotlin's infix or does not short-circuit, so f and both h calls run on every
                    // pass even when the first already returns true.
                    val settingsInvalid = composer.f(settingsState) or composer.h(activity) or composer.h(preferences)
                    var onSettingsChange = composer.O()
                    if (settingsInvalid || onSettingsChange === empty) {
                        // The trailing 0 is passed to SettingsChangeHandler together with the
                        // activity, preferences, settings state and partner; the stored handler
                        // becomes CaptureScreen's settings callback.
                        val handler = SettingsChangeHandler(activity, preferences, settingsState, partner as W_2, 0)
                        composer.j0(handler)
                        onSettingsChange = handler
                    }
                    composer.q(false)
                    // Read on each pass from the activity and handed to CaptureScreen as a plain
                    // Boolean, so it is not passed through the O()/j0 check.
                    val hidden = activity.hiddenByPictureInPicture.value as Boolean
                    composer.Z(-118052500)
                    val activityChanged = composer.h(activity)
                    var enterPip = composer.O()
                    if (activityChanged || enterPip === empty) {
                        // A bound reference to this activity's method; it is replaced only when
                        // h(activity) returns true or nothing is stored yet.
                        enterPip = activity::enterPreviewPictureInPicture
                        composer.j0(enterPip)
                    }
                    composer.q(false)
                    composer.Z(-118049916)
                    val activityChangedForAction = composer.h(activity)
                    var onAction = composer.O()
                    if (activityChangedForAction || onAction === empty) {
                        onAction = ActivityActionHandler(activity, 2)
                        composer.j0(onAction)
                    }
                    composer.q(false)
                    // The view model comes from activity.captureViewModel, not from a field, so
                    // kind 0 always uses the activity's current view model.
                    CaptureScreenKt.CaptureScreen(
                        viewModel,
                        payload as SettingsStore,
                        onSettingsChange as Function1<*, *>,
                        hidden,
                        enterPip as Function0<*>,
                        onAction as Function1<*, *>,
                        composer,
                        0,
                    )
                }
            }
            1 -> {
                val composer = composerArg as o_2
                if (((changedArg as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    // 8f is used both as the column padding and as the row spacing further down,
                    // while the column itself spaces its children with 4f.
                    val spacing = 8f
                    val paddedModifier = androidx.compose.foundation.layout.a_2.l(modifier, spacing)
                    val columnArrangement = D.j_2.h(4f)
                    composer.a0(-483455358)
                    val columnPolicy = x_2.a(columnArrangement, g0.b_2.B, composer)
                    composer.a0(-1323940314)
                    val columnHash = composer.P_2
                    val columnLocals = composer.m()
                    val nodeFactory = B0.i_2.b
                    // The same sequence follows for every row and column in this class: call
                    // l(nodeFactory) when composer.O is true, otherwise m0(), then set the measure
                    // policy and locals with U.d_2.Y, and call F_2.v when composer.O is true or
                    // O() differs from the hash.
                    val columnContent = T_2.h(paddedModifier)
                    composer.d0()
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
                    if (composer.O || composer.O() != columnHash) {
                        app.preset.F_2.v(columnHash, composer, columnHash, setHash)
                    }
                    app.preset.F_2.w(0, columnContent, x0_2(composer), composer, 2058660585)
                    // Since unsynced items are checked first, a state with both unsynced items and
                    // an error message shows the unsynced text; a signed-in state that is still
                    // loading falls through to the last text.
                    val accountState = state
                    // Status line: unsynced items first, then errors, then sign-in state
                    D3.b(
                        i4_2.a(
                            if (!(accountState.value as AccountState).unsyncedItems.isEmpty()) 2131890366
                            else if ((accountState.value as AccountState).errorMessage != null) 2131890372
                            else if (!(accountState.value as AccountState).isLoading && (accountState.value as AccountState).isSignedIn) 2131890375
                            else 2131890376,
                            composer,
                        ),
                        null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        (composer.k(F3.a) as E3).l_2, composer, 0, 0, 65534,
                    )
                    val rowArrangement = D.j_2.h(spacing)
                    composer.a0(693286680)
                    val rowPolicy = e0_2.a(rowArrangement, g0.b_2.y, composer)
                    composer.a0(-1323940314)
                    val rowHash = composer.P_2
                    val rowLocals = composer.m()
                    val rowContent = T_2.h(modifier)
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
                    app.preset.F_2.w(0, rowContent, x0_2(composer), composer, 2058660585)
                    composer.Z(-747440960)
                    // The refresh callback is a bound reference to refreshAccountData, rebuilt
                    // only when h(viewModel) returns true.
                    val viewModel = owner as CaptureViewModel
                    val viewModelChanged = composer.h(viewModel)
                    var onRefresh = composer.O()
                    if (viewModelChanged || onRefresh === empty) {
                        onRefresh = viewModel::refreshAccountData
                        composer.j0(onRefresh)
                    }
                    composer.q(false)
                    // Passes !isLoading as the third argument, so that argument is false while
                    // account data is loading.
                    D0.r(
                        onRefresh as Function0<*>, null, !(accountState.value as AccountState).isLoading, null, null, null, null,
                        AccountButtonContents.refresh, composer, 805306368, 506,
                    )
                    composer.Z(-747435464)
                    // Requires both the status string to equal exactly "pending" and the set held
                    // in extra to be non-empty; with an empty selection no pending button is drawn
                    // at all.
                    if ((accountState.value as AccountState).status == "pending" &&
                        !((extra as W_2).value as Set<*>).isEmpty()
                    ) {
                        composer.Z(-747431944)
                        val pendingAction = partner as W_2
                        val pendingChanged = composer.f(pendingAction)
                        var onPending = composer.O()
                        if (pendingChanged || onPending === empty) {
                            onPending = ActionRunnable(16, pendingAction)
                            composer.j0(onPending)
                        }
                        composer.q(false)
                        // The third argument is true only when signed in with no unsynced items,
                        // so a signed-in account holding two unsynced items gets false here.
                        D0.r(
                            onPending as Function0<*>, null,
                            (accountState.value as AccountState).isSignedIn && (accountState.value as AccountState).unsyncedItems.isEmpty(),
                            null, null, null, null, AccountButtonContents.pending, composer, 805306368, 506,
                        )
                    }
                    composer.q(false)
                    composer.Z(-747425140)
                    // Shown whenever unsynced items exist, independent of the status check above;
                    // its handler is rebuilt when either the issues dialog value or the account
                    // state reports a change.
                    if (!(accountState.value as AccountState).unsyncedItems.isEmpty()) {
                        composer.Z(-747423338)
                        val issuesDialog = payload as W_2
                        val issuesChanged = composer.f(issuesDialog) or composer.f(accountState)
                        var onIssues = composer.O()
                        if (issuesChanged || onIssues === empty) {
                            onIssues = StateUpdateAction(accountState, issuesDialog, 3)
                            composer.j0(onIssues)
                        }
                        composer.q(false)
                        D0.r(onIssues as Function0<*>, null, false, null, null, null, null, AccountButtonContents.issues, composer, 805306368, 510)
                    }
                    app.preset.F_2.x(composer, false, false, true, false)
                    app.preset.F_2.x(composer, false, false, true, false)
                    composer.q(false)
                }
            }
            2 -> {
                val composer = composerArg as o_2
                if (((changedArg as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    composer.Z(-1377700317)
                    // Only the view model and the confirmation feed the invalid flag, so a change
                    // to state, partner or extra alone keeps the ShareActionTask stored earlier.
                    val viewModelChanged = composer.h(owner as CaptureViewModel)
                    val confirmation = payload as LiveConfirmation
                    val invalid = composer.f(confirmation) or viewModelChanged
                    var onClick = composer.O()
                    if (invalid || onClick === empty) {
                        val task = ShareActionTask(owner as CaptureViewModel, state, partner as W_2, extra as W_2, confirmation)
                        composer.j0(task)
                        onClick = task
                    }
                    composer.q(false)
                    D0.r(onClick as Function0<*>, null, false, null, null, null, null, ActionButtonContents.primary, composer, 805306368, 510)
                }
            }
            else -> {
                val composer = composerArg as o_2
                if (((changedArg as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    val spacing = 8f
                    val columnArrangement = D.j_2.h(spacing)
                    val sizedModifier = androidx.compose.foundation.layout.d_2.i(modifier, 0.0f, 480f, 1)
                    composer.a0(-483455358)
                    val columnPolicy = x_2.a(columnArrangement, g0.b_2.B, composer)
                    composer.a0(-1323940314)
                    val columnHash = composer.P_2
                    val columnLocals = composer.m()
                    val nodeFactory = B0.i_2.b
                    val columnContent = T_2.h(sizedModifier)
                    composer.d0()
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
                    if (composer.O || composer.O() != columnHash) {
                        app.preset.F_2.v(columnHash, composer, columnHash, setHash)
                    }
                    app.preset.F_2.w(0, columnContent, x0_2(composer), composer, 2058660585)
                    val plan = owner as HighlightReelPlan
                    // Fills the summary with two strings, the clip count and the duration after
                    // toInt; for example three clips and a duration of 42.9 would give "3" and
                    // "42".
                    val summary = i4_2.b(
                        2131887785,
                        arrayOf<Any>(plan.clips.size.toString(), plan.duration().toInt().toString()),
                        composer,
                    )
                    val typographyLocal = F3.a
                    // Both the summary style here and labelStyle below come from the same
                    // typography local, read once into typographyLocal.
                    val summaryStyle = (composer.k(typographyLocal) as E3).l_2
                    val colors = payload as w0_2
                    D3.b(
                        summary, null, colors.s, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, summaryStyle, composer,
                        0, 0, 65530,
                    )
                    val aspectArrangement = D.j_2.h(6f)
                    val centerVertically = g0.b_2.z
                    composer.a0(693286680)
                    val aspectRowPolicy = e0_2.a(aspectArrangement, centerVertically, composer)
                    composer.a0(-1323940314)
                    val aspectRowHash = composer.P_2
                    val aspectRowLocals = composer.m()
                    val aspectRowContent = T_2.h(modifier)
                    composer.d0()
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.m0()
                    }
                    U.d_2.Y(setMeasurePolicy, composer, aspectRowPolicy)
                    U.d_2.Y(setLocals, composer, aspectRowLocals)
                    if (composer.O || composer.O() != aspectRowHash) {
                        app.preset.F_2.v(aspectRowHash, composer, aspectRowHash, setHash)
                    }
                    app.preset.F_2.w(0, aspectRowContent, x0_2(composer), composer, 2058660585)
                    val wideLabel = i4_2.a(2131887703, composer)
                    val aspectRatio = plan.aspectRatio
                    // An exact string comparison: "16:9" selects the wide chip, "9:16" selects the
                    // tall chip, and any other value such as "1:1" leaves both chips unselected.
                    val isWide = aspectRatio == "16:9"
                    composer.Z(-66985969)
                    val onPlanChange = extra as Function1<*, *>
                    val wideChanged = composer.f(onPlanChange)
                    var selectWide = composer.O()
                    if (wideChanged || selectWide === empty) {
                        // The wide chip uses ValueDispatcher with 6 and the tall chip uses it with
                        // 7; both are rebuilt only when onPlanChange reports a change.
                        selectWide = ValueDispatcher(onPlanChange, 6)
                        composer.j0(selectWide)
                    }
                    composer.q(false)
                    HighlightScreensKt.OptionChip(wideLabel, isWide, selectWide as Function0<*>, composer, 0)
                    val tallLabel = i4_2.a(2131887704, composer)
                    val isTall = aspectRatio == "9:16"
                    composer.Z(-66978769)
                    val tallChanged = composer.f(onPlanChange)
                    var selectTall = composer.O()
                    if (tallChanged || selectTall === empty) {
                        selectTall = ValueDispatcher(onPlanChange, 7)
                        composer.j0(selectTall)
                    }
                    composer.q(false)
                    HighlightScreensKt.OptionChip(tallLabel, isTall, selectTall as Function0<*>, composer, 0)
                    app.preset.F_2.x(composer, false, true, false, false)
                    // The brand row is set up through F_2.t with the same 8f spacing and vertical
                    // alignment value as the aspect row above.
                    val brandRowPolicy = app.preset.F_2.t(spacing, composer, 693286680, centerVertically, composer)
                    composer.a0(-1323940314)
                    val brandRowHash = composer.P_2
                    val brandRowLocals = composer.m()
                    val brandRowContent = T_2.h(modifier)
                    composer.d0()
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.m0()
                    }
                    U.d_2.Y(setMeasurePolicy, composer, brandRowPolicy)
                    U.d_2.Y(setLocals, composer, brandRowLocals)
                    if (composer.O || composer.O() != brandRowHash) {
                        app.preset.F_2.v(brandRowHash, composer, brandRowHash, setHash)
                    }
                    app.preset.F_2.w(0, brandRowContent, x0_2(composer), composer, 2058660585)
                    val brandLabel = i4_2.a(2131887781, composer)
                    val labelStyle = (composer.k(typographyLocal) as E3).k
                    if (!(1.0f > 0.0)) {
                        throw IllegalArgumentException("invalid weight 1.0; must be greater than zero")
                    }
                    // Weight 1 with fill true lets the label take the row's remaining width,
                    // leaving the control that follows at the row's end.
                    D3.b(
                        brandLabel, LayoutWeightElement(1.0f, true), 0L, 0L, null, null, null, 0L, null, null, 0L, 0,
                        false, 0, 0, null, labelStyle, composer, 0, 0, 65532,
                    )
                    // Selected only when overlayStyle equals exactly "brand"; the MappingCallback
                    // built from onPlanChange receives the toggled value.
                    val brandEnabled = plan.overlayStyle == "brand"
                    composer.Z(-66961955)
                    val brandChanged = composer.f(onPlanChange)
                    var onBrandToggle = composer.O()
                    if (brandChanged || onBrandToggle === empty) {
                        onBrandToggle = MappingCallback(onPlanChange, 0)
                        composer.j0(onBrandToggle)
                    }
                    composer.q(false)
                    U2_2.a(brandEnabled, onBrandToggle as Function1<*, *>, null, false, null, null, composer, 0, 124)
                    app.preset.F_2.x(composer, false, true, false, false)
                    val listArrangement = D.j_2.h(4f)
                    if (!(1.0f > 0.0)) {
                        throw IllegalArgumentException("invalid weight 1.0; must be greater than zero")
                    }
                    // Weight 1 with fill false gives the clip list the column's leftover height
                    // after the summary and the two rows.
                    val listWeight = LayoutWeightElement(1.0f, false)
                    composer.Z(-1997441434)
                    val planChanged = composer.h(plan)
                    val exporter = partner as HighlightExporter
                    // The list content is rebuilt if any of plan, exporter, colors, onPlanChange
                    // or selection reports a change, and all five checks run on every pass because
                    // or does not short-circuit.
                    val inputsChanged = planChanged or composer.h(exporter) or composer.f(colors) or composer.f(onPlanChange)
                    val selection = state
                    val listInvalid = inputsChanged or composer.f(selection)
                    var listContent = composer.O()
                    if (listInvalid || listContent === empty) {
                        listContent = ClipListContent(plan, exporter, colors, onPlanChange, selection, 2)
                        composer.j0(listContent)
                    }
                    composer.q(false)
                    K_2.a(listWeight, null, null, listArrangement, null, null, false, listContent as Function1<*, *>, composer, 24576, 238)
                    // A null reason gives -1 and no hint; otherwise the reason's ordinal is looked
                    // up in rejectReasonMap, where 1 shows the hint formatted with "60", 2 shows
                    // the other hint, and any other mapped value reaches the throw below.
                    val limitReason = exporter.limitReason()
                    val branch: Int
                    if (limitReason == null) {
                        branch = -1
                    } else {
                        branch = EnumOrdinalMap.rejectReasonMap[limitReason.ordinal]
                    }
                    if (branch != -1) {
                        if (branch != 1) {
                            if (branch != 2) {
                                throw app.preset.F_2.o(-1997317523, composer, false)
                            }
                            composer.Z(-1997307995)
                            HighlightScreensKt.HintText(i4_2.a(2131887787, composer), composer, 0)
                            composer.q(false)
                        } else {
                            composer.Z(-1997315121)
                            HighlightScreensKt.HintText(
                                i4_2.b(2131887788, arrayOf<Any>(60.0.toInt().toString()), composer),
                                composer,
                                0,
                            )
                            composer.q(false)
                        }
                    } else {
                        // With no limit reason, Z and q are still called with their own key even
                        // though nothing is drawn between them.
                        composer.Z(-1997305172)
                        composer.q(false)
                    }
                    app.preset.F_2.x(composer, false, true, false, false)
                }
            }
        }
        // Every branch, including the skipped ones, ends here with Unit.
        return Unit
    }
}
