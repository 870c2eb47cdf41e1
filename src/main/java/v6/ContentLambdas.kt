/*
 * Packs six composable bodies into one class. The constructors store four untyped slots and a
 * variant, and invoke dispatches on the variant, casting each slot to the type that body needs.
 * Variant 0 wraps configuration content and 1 renders a selectable option list. Variants 2, 3 and
 * the fallback each build one button, and 4 hosts the onboarding pager with its permission,
 * privacy, telemetry and skip-dialog state. Click callbacks are cached in composer slots and
 * rebuilt only when their inputs change. The companion helpers gate an action behind the privacy
 * dialog, save telemetry choices before finishing, and start the page scroll job.
 */
package v6

import A6.ActionLambda
import A6.AppSettings
import A6.ValueProviderLambda
import android.content.Context
import android.content.res.Configuration
import androidx.compose.foundation.layout.FillElement
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.LifecycleOwner
import app.capture2.LifecycleObserverEffect
import kotlinx.coroutines.CoroutineScope
import app.capture3.CameraSettings
import app.capture3.Telemetry
import app.enhance.EditTarget
import app.enhance.Editor
import app.diagnose.CrashReportingController
import app.entitlement2.EntitlementStore
import app.entitlement2.Environment
import app.firstrun.ActionButtonLabel
import app.firstrun.OnboardingFlow
import app.firstrun.OnboardingPage
import app.firstrun.OnboardingPagerContent
import app.firstrun.PrivacyDialogTexts
import app.firstrun.ScrollToPageJob
import app.firstrun.StateResetLambda
import app.sync.Selection

/**
 * The slots are untyped and their meaning depends on variant. A slot of the wrong type fails with
 * ClassCastException only when invoke runs, not at construction.
 */
class ContentLambdas : Function2<Any?, Any?, Any?> {
    @JvmField
    val variant: Int

    @JvmField
    val first: Any?

    @JvmField
    val second: Any?

    @JvmField
    val fourth: Any?

    @JvmField
    val third: Any?

    constructor(
        configuration: Configuration,
        firstContent: Function2<*, *, *>,
        lambdaContent: c0.a_2,
        secondContent: Function2<*, *, *>
    ) {
        variant = 0
        first = configuration
        second = firstContent
        // lambdaContent goes into fourth and secondContent into third, matching the casts variant
        // 0 makes in invoke; change both sides together.
        fourth = lambdaContent
        third = secondContent
    }

    /**
     * This is the general form for every variant. Callers must pass the slot types the chosen
     * variant casts to, and any variant outside 0 to 4 runs the fallback body.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, variant: Int) {
        this.variant = variant
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Composer.Empty marks a remembered slot that was never written, so each cache below is
        // filled on first composition even when no key changed.
        val empty = Composer.Empty
        val fourth = this.fourth
        val third = this.third
        val second = this.second
        val first = this.first
        when (variant) {
            0 -> {
                val composer = p1 as Composer
                // When the low two change bits equal 2 and the composer can skip, the group is
                // skipped and the earlier output kept; every variant opens with this check.
                if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val modifier = g0.a_2.b(g0.a_2.b(Modifier, D.H_2(3, 12)), D.H_2(3, 11))
                    val lambdaContent = fourth as c0.a_2
                    val secondContent = third as Function2<*, *, *>
                    val configuration = first as Configuration
                    val firstContent = second as Function2<*, *, *>
                    app.ui.B_2.a(
                        modifier, null, false,
                        c0.b_2.c(-748538215, ConfigurationContent(configuration, firstContent, lambdaContent, secondContent), composer),
                        composer, 3072, 6
                    )
                }
                return Unit
            }
            1 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Each option becomes one selectable row. getValue throws
                    // NoSuchElementException if an option has no entry in the label map held in
                    // second.
                    val iterator = (first as List<*>).iterator()
                    while (iterator.hasNext()) {
                        val option = (iterator.next() as Number).toInt()
                        val labelRes = ((second as Map<Any?, Any?>).getValue(option) as Number).toInt()
                        // An option shows as selected when it equals the state value. With options
                        // 0, 1, 2 and a state of 1, only the middle row is selected.
                        val selected = ((fourth as MutableState<*>).value as Number).toInt() == option
                        // The same group key repeats for each row. The composer tells rows apart
                        // by their position, so each row keeps its own cached select callback.
                        composer.startReplaceGroup(1736529581)
                        val settings = third as AppSettings
                        // The callback is rebuilt when the settings instance or the option
                        // changes, so a row that now shows a different option never keeps a
                        // callback built for the old one.
                        val changed = composer.changedInstance(settings) or composer.changed(option)
                        var remembered = composer.rememberedValue()
                        if (changed || remembered === empty) {
                            remembered = OptionSelectLambda(option, 0, settings)
                            composer.updateRememberedValue(remembered)
                        }
                        val onSelect = remembered as Function0<*>
                        composer.endReplaceGroup()
                        S.c3_2.b(
                            selected, onSelect, null, false,
                            c0.b_2.c(-1056571629, OptionLabelContent(labelRes, option, settings), composer),
                            null, 0L, 0L, null, composer, 24576, 492
                        )
                    }
                }
                return Unit
            }
            2 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceGroup(879478510)
                    val state = first as MutableState<*>
                    val stateChanged = composer.changed(state)
                    val settings = second as AppSettings
                    // These checks use or, which does not short-circuit, so every changed call
                    // runs and each input's stored comparison value stays current. A change in any
                    // of state, settings, selection or set rebuilds the callback.
                    val settingsChanged = stateChanged or composer.changedInstance(settings)
                    val selection = third as Selection
                    val selectionChanged = settingsChanged or composer.changed(selection)
                    val set = fourth as Set<*>
                    val anyChanged = selectionChanged or composer.changedInstance(set)
                    var remembered = composer.rememberedValue()
                    if (anyChanged || remembered === empty) {
                        val action = ActionLambda(settings, selection, set, state, 3)
                        composer.updateRememberedValue(action)
                        remembered = action
                    }
                    val onClick = remembered as Function0<*>
                    composer.endReplaceGroup()
                    // The label is the shared SelectionButtonLabel.content, so only the callback
                    // differs between compositions.
                    S.D0.r(onClick, null, false, null, null, null, null, SelectionButtonLabel.content, composer, 805306368, 510)
                }
                return Unit
            }
            3 -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceGroup(1722736534)
                    val editor = first as Editor
                    val editorChanged = composer.changedInstance(editor)
                    val target = second as EditTarget
                    // Only editor and target are keys. The two MutableState slots are read only
                    // when the callback is rebuilt, so new state objects alone do not replace the
                    // older callback.
                    val anyChanged = editorChanged or composer.changedInstance(target)
                    var remembered = composer.rememberedValue()
                    if (anyChanged || remembered === empty) {
                        val firstState = third as MutableState<*>
                        val secondState = fourth as MutableState<*>
                        val action = ActionLambda(editor, target, firstState, secondState, 15)
                        composer.updateRememberedValue(action)
                        remembered = action
                    }
                    val onClick = remembered as Function0<*>
                    composer.endReplaceGroup()
                    S.D0.r(onClick, null, false, null, null, null, null, ConfirmButtonLabel.content, composer, 805306368, 510)
                }
                return Unit
            }
            4 -> {
                val composer = p1 as Composer
                if ((3 and (p2 as Number).toInt()) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val context = composer.consume(LocalContext) as Context
                    val flow = first as OnboardingFlow
                    val pages = flow.pages
                    composer.startReplaceGroup(-264856372)
                    // The page count provider is rebuilt only when the pages instance changes. It
                    // feeds both the pager init and the write to pagerState.D below.
                    val pagesChanged = composer.changedInstance(pages)
                    var pageCountValue = composer.rememberedValue()
                    if (pagesChanged || pageCountValue === empty) {
                        pageCountValue = ValueProviderLambda(pages, 21)
                        composer.updateRememberedValue(pageCountValue)
                    }
                    val pageCount = pageCountValue as Function0<*>
                    composer.endReplaceGroup()

                    // Pager state starting at page 0 without offset, restored across recreation.
                    composer.startReplaceableGroup(-1210768637)
                    val inputs = arrayOfNulls<Any>(0)
                    val saver = H.C_2.E
                    composer.startReplaceableGroup(-382513842)
                    val initialPageChanged = composer.changed(0)
                    // The init callback is rebuilt when the page count provider instance changes;
                    // the page 0 and 0.0f inputs are constants.
                    val initChanged = composer.changed(0.0f) or initialPageChanged or composer.changedInstance(pageCount)
                    var initValue = composer.rememberedValue()
                    if (initChanged || initValue === empty) {
                        initValue = H.F_2(pageCount, 0)
                        composer.updateRememberedValue(initValue)
                    }
                    val init = initValue as Function0<*>
                    composer.endReplaceableGroup()
                    val pagerState = w4.d6_2.b(inputs, saver, init, composer, 72, 4) as H.C_2
                    // This runs on every composition rather than only inside init, so the pager
                    // state always holds the provider built for the current pages.
                    pagerState.D.value = pageCount
                    composer.endReplaceableGroup()

                    val scopeValue = composer.rememberedValue()
                    // A remembered value is reused when present. The scope read from it is shared
                    // by the pager content and the skip dialog's confirm callback.
                    val scope = ((if (scopeValue === empty) z.j_2.b(U.d_2.A(composer), composer) else scopeValue) as U.v_2).g
                    val page = pages[app.android.E5.f((pagerState.d.c as U.a0_2).k(), 0, pages.lastIndex)] as OnboardingPage

                    composer.startReplaceGroup(-264847994)
                    var cameraValue = composer.rememberedValue()
                    if (cameraValue === empty) {
                        // This group and the state groups after it have no keys, so their initial
                        // values are read once, on first composition. Both permission states are
                        // then handed to the lifecycle effect and the pager content.
                        cameraValue = mutableStateOf(app.android.X6_2.a(context, "android.permission.CAMERA") == 0)
                        composer.updateRememberedValue(cameraValue)
                    }
                    val cameraGranted = cameraValue as MutableState<*>
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(-264842772)
                    var audioValue = composer.rememberedValue()
                    if (audioValue === empty) {
                        audioValue = mutableStateOf(app.android.X6_2.a(context, "android.permission.RECORD_AUDIO") == 0)
                        composer.updateRememberedValue(audioValue)
                    }
                    val audioGranted = audioValue as MutableState<*>
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(-264832180)
                    var privacyValue = composer.rememberedValue()
                    val settings = second as AppSettings
                    if (privacyValue === empty) {
                        privacyValue = mutableStateOf(
                            flow != OnboardingFlow.NEW && settings.prefs.getBoolean("privacy_accepted", false)
                        )
                        composer.updateRememberedValue(privacyValue)
                    }
                    val privacyAccepted = privacyValue as MutableState<*>
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(-264827712)
                    var dialogValue = composer.rememberedValue()
                    if (dialogValue === empty) {
                        dialogValue = mutableStateOf(false)
                        composer.updateRememberedValue(dialogValue)
                    }
                    val showPrivacyDialog = dialogValue as MutableState<*>
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(-264825746)
                    var pendingValue = composer.rememberedValue()
                    if (pendingValue === empty) {
                        pendingValue = mutableStateOf<Any?>(null)
                        composer.updateRememberedValue(pendingValue)
                    }
                    val pendingAction = pendingValue as MutableState<*>
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(-264823200)
                    var skipValue = composer.rememberedValue()
                    if (skipValue === empty) {
                        skipValue = mutableStateOf(false)
                        composer.updateRememberedValue(skipValue)
                    }
                    val showSkipDialog = skipValue as MutableState<*>
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(-264815969)
                    var telemetryValue = composer.rememberedValue()
                    if (telemetryValue === empty) {
                        telemetryValue = mutableStateOf(Telemetry.isEnabled(context))
                        composer.updateRememberedValue(telemetryValue)
                    }
                    val telemetryEnabled = telemetryValue as MutableState<*>
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(-264812733)
                    var crashValue = composer.rememberedValue()
                    if (crashValue === empty) {
                        // The preference file name depends on whether the entitlement config
                        // reports the STAGING environment. A missing crashReportingEnabled key
                        // reads as false.
                        crashValue = mutableStateOf(
                            context.getSharedPreferences(
                                if (EntitlementStore.getConfig().environment == Environment.STAGING)
                                    "brariria_crashlytics_staging" else "brariria_crashlytics",
                                0
                            ).getBoolean("crashReportingEnabled", false)
                        )
                        composer.updateRememberedValue(crashValue)
                    }
                    val crashReportingEnabled = crashValue as MutableState<*>
                    composer.endReplaceGroup()

                    val lifecycleOwner = composer.consume(LocalLifecycleOwner) as LifecycleOwner
                    composer.startReplaceGroup(-264798157)
                    // The effect is rebuilt only when the context or lifecycle owner instance
                    // changes; U.d_2.c receives it together with that same owner.
                    val effectChanged = composer.changedInstance(context) or composer.changedInstance(lifecycleOwner)
                    var effectValue = composer.rememberedValue()
                    if (effectChanged || effectValue === empty) {
                        effectValue = LifecycleObserverEffect(lifecycleOwner, context, cameraGranted, audioGranted, 11)
                        composer.updateRememberedValue(effectValue)
                    }
                    val effect = effectValue as Function1<*, *>
                    composer.endReplaceGroup()
                    U.d_2.c(lifecycleOwner, effect, composer)
                    val fillModifier: FillElement = androidx.compose.foundation.layout.d_2.c
                    // For this variant, fourth is the continue callback and third the done
                    // callback, so callers must fill the slots in that order.
                    val onContinue = fourth as Function0<*>
                    val onDone = third as Function0<*>
                    app.ui.B_2.a(
                        fillModifier, null, false,
                        c0.b_2.c(
                            -1820459509,
                            OnboardingPagerContent(
                                pagerState, pages, scope, flow, page, context, onDone, onContinue,
                                telemetryEnabled, crashReportingEnabled, privacyAccepted, pendingAction,
                                showPrivacyDialog, settings, cameraGranted, audioGranted, showSkipDialog
                            ),
                            composer
                        ),
                        composer, 3078, 6
                    )
                    composer.startReplaceGroup(-264607731)
                    // The skip dialog is composed only while showSkipDialog is true. Its confirm
                    // callback is rebuilt when the scope, pager state or pages change, while its
                    // dismiss callback is built once and kept.
                    if (showSkipDialog.value as Boolean) {
                        composer.startReplaceGroup(-264604229)
                        val confirmChanged = composer.changedInstance(scope) or composer.changed(pagerState) or
                            composer.changedInstance(pages)
                        var confirmValue = composer.rememberedValue()
                        if (confirmChanged || confirmValue === empty) {
                            confirmValue = ActionLambda(pagerState, showSkipDialog, scope, pages, 16)
                            composer.updateRememberedValue(confirmValue)
                        }
                        val onConfirm = confirmValue as Function0<*>
                        composer.endReplaceGroup()
                        composer.startReplaceGroup(-264605991)
                        var dismissValue = composer.rememberedValue()
                        if (dismissValue === empty) {
                            dismissValue = StateResetLambda(15, showSkipDialog)
                            composer.updateRememberedValue(dismissValue)
                        }
                        val onDismiss = dismissValue as Function0<*>
                        composer.endReplaceGroup()
                        x4.l4_2.a(onConfirm, onDismiss, composer, 48)
                    }
                    composer.endReplaceGroup()
                    // confirmPrivacyOrRun sets this flag after storing a pending action. The
                    // dialog's confirm and dismiss contents both receive that pending action
                    // state, and its dismiss callback is built once with no keys.
                    if (showPrivacyDialog.value as Boolean) {
                        composer.startReplaceGroup(-264598292)
                        var dismissValue = composer.rememberedValue()
                        if (dismissValue === empty) {
                            dismissValue = DialogDismissLambda(showPrivacyDialog, pendingAction, 14)
                            composer.updateRememberedValue(dismissValue)
                        }
                        val onDismiss = dismissValue as Function0<*>
                        composer.endReplaceGroup()
                        u6.i_2.a(
                            onDismiss,
                            c0.b_2.c(-679503692, DialogConfirmContent(showPrivacyDialog, privacyAccepted, pendingAction, 12), composer),
                            null,
                            c0.b_2.c(1941873718, DialogDismissContent(showPrivacyDialog, pendingAction, 1), composer),
                            null, PrivacyDialogTexts.title, PrivacyDialogTexts.message, null, 0L,
                            0L, 0L, 0L, 0.0f, null, composer, 1772598, 0, 16276
                        )
                    }
                }
                return Unit
            }
            else -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Any variant other than 0 to 4 lands here, for example 5 or -1. The callback
                    // is keyed on the context, settings, camera settings and state.
                    composer.startReplaceGroup(395171767)
                    val context = first as Context
                    val contextChanged = composer.changedInstance(context)
                    val settings = second as AppSettings
                    val settingsChanged = contextChanged or composer.changedInstance(settings)
                    val cameraSettings = third as CameraSettings
                    val cameraChanged = settingsChanged or composer.changed(cameraSettings)
                    val state = fourth as MutableState<*>
                    val anyChanged = cameraChanged or composer.changed(state)
                    var remembered = composer.rememberedValue()
                    if (anyChanged || remembered === empty) {
                        remembered = ActionLambda(cameraSettings, context, settings, state)
                        composer.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as Function0<*>
                    composer.endReplaceGroup()
                    S.D0.a(onClick, null, false, null, null, null, null, null, null, ActionButtonLabel.content, composer, 805306368, 510)
                }
                return Unit
            }
        }
    }

    companion object {
        /**
         * On the welcome page of a new onboarding without accepted privacy terms, keeps [action]
         * pending and shows the privacy dialog; otherwise runs [action] at once.
         */
        @JvmStatic
        fun confirmPrivacyOrRun(
            flow: OnboardingFlow,
            page: OnboardingPage,
            privacyAccepted: MutableState<*>,
            pendingAction: MutableState<Any?>,
            showPrivacyDialog: MutableState<Any?>,
            action: Function0<*>
        ) {
            // Because && short-circuits, the Boolean cast of privacyAccepted is reached only on a
            // NEW flow's WELCOME page, and it fails there if the value is null. A second call
            // while the dialog is open replaces the earlier pending action.
            if (flow == OnboardingFlow.NEW && page == OnboardingPage.WELCOME && !(privacyAccepted.value as Boolean)) {
                pendingAction.value = action
                showPrivacyDialog.value = true
                return
            }
            action.invoke()
        }

        /** Stores the telemetry and crash reporting choices unless upgrading, then finishes. */
        @JvmStatic
        fun saveTelemetryAndFinish(
            flow: OnboardingFlow,
            context: Context,
            onFinish: Function0<*>,
            onContinue: Function0<*>,
            telemetryEnabled: MutableState<*>,
            crashReportingEnabled: MutableState<*>,
            continueAfter: Boolean
        ) {
            // onFinish runs for every flow, including UPGRADE, and always before onContinue.
            // Outside UPGRADE, both state values must hold Booleans or the casts fail before
            // anything is saved.
            if (flow != OnboardingFlow.UPGRADE) {
                val booleanValue = telemetryEnabled.value as Boolean
                EntitlementStore.getPreferences(context).edit().putBoolean("telemetry_enabled", booleanValue).apply()
                CrashReportingController.setReportingEnabled(context, crashReportingEnabled.value as Boolean)
            }
            onFinish.invoke()
            if (continueAfter) {
                onContinue.invoke()
            }
        }

        @JvmStatic
        fun launchLoadingJob(scope: CoroutineScope, pagerState: H.z_2, pages: List<*>, page: Int) {
            // The value returned by d7.y_2.t is discarded, so callers get no handle on the started
            // job from here.
            d7.y_2.t(scope, null, ScrollToPageJob(pagerState, page, pages, null), 3)
        }
    }
}
