/*
 * Builds the full layered editor screen from a constrained layout scope. It first picks a compact
 * or regular layout from the scope's width and height. It then emits, in a fixed order, the
 * preview or an empty placeholder, the result card, the gesture layer, either the normal toolbar
 * and bottom controls or the immersive HUD pieces, and finally the panels, scrims, overlays and
 * dialogs. Input comes from two places: the U.X_2 holders passed to the constructor, and viewModel
 * properties passed through U.d_2.t and read back via .value. Clicks go back through small action
 * objects, mostly ViewModelAction paired with an integer or StateAction paired with one holder.
 * Every composer.X group opened before a branch is closed by composer.t after it, whether or not
 * the branch ran.
 */
package app.onboarding

import android.content.Context
import android.graphics.Bitmap
import android.provider.Settings
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import app.capture.CaptureStatus
import app.capture.SlideOffset
import app.capture.WifiDisplayState
import app.capture.ui.HudOffset
import app.capture.ui.HudToolbarContent
import app.capture.ui.ImmersiveBackAction
import app.capture.ui.PromptDialogContent
import app.capture.ui.ShareThumbnailAction
import app.capture.ui.StateAction
import app.capture.ui.StatePairAction
import app.capture.ui.ViewModelAction
import app.capture.ui.ViewModelCallback
import app.capture.ui2.BottomControls
import app.capture.ui2.BusyOverlay
import app.capture.ui2.CountdownOverlay
import app.capture.ui2.DialogHost
import app.capture.ui2.FadingControls
import app.capture.ui2.GuideOverlay
import app.capture.ui2.PresetMenu
import app.capture.ui2.PreviewContainer
import app.capture.ui2.SettingsSheet
import app.capture.ui2.StatusToast
import app.capture.ui2.ThumbnailButton
import app.capture.ui2.TopBanner
import app.capture.ui2.WirelessDisplayDialog
import app.capture2.CaptureViewModel
import app.common.NoOpAction
import app.theme.AppColors
import S.F0_2
import S.f3_2
import S.g3_2
import S.h3_2
import S.s0_2
import U.S0_2
import U.y0_2
import app.capture.ui2.Y6
import app.capture.ui2.f0_2
import m4.G2_2
import m4.p3
import m4.z3_2

/**
 * Holds the screen's inputs for one render. Every U.X_2 field is read through .value and cast to
 * the type it must hold, so a holder with the wrong value type fails with ClassCastException
 * during render. accentColor is a Long color, used for the preparing dot in the status chip and
 * for the timer dot. context is used for the wireless display setting read and the cast action,
 * while the thumbnail, prompt and confirm dialogs use the Context read from the composer instead.
 */
class EditorScreenContent(
    @JvmField val viewModel: CaptureViewModel,
    @JvmField val immersiveMode: U.X_2,
    @JvmField val settingsVisible: U.X_2,
    @JvmField val castDialogVisible: U.X_2,
    @JvmField val hudExpanded: U.X_2,
    @JvmField val previewReady: U.X_2,
    @JvmField val previewRequested: U.X_2,
    @JvmField val placeholderItems: U.X_2,
    @JvmField val placeholderState: U.X_2,
    @JvmField val resultOverlayRequested: U.X_2,
    @JvmField val controlsAlpha: U.X_2,
    @JvmField val toolbarExpanded: U.X_2,
    @JvmField val hudMode: U.X_2,
    @JvmField val accentColor: Long,
    @JvmField val sidePanelVisible: U.X_2,
    @JvmField val bannerMessage: U.X_2,
    @JvmField val context: Context,
    @JvmField val displayConnection: U.X_2,
    @JvmField val displayName: U.X_2,
) : g6.f_2<D.v_2, U.o_2, Int, S5.p_2> {

    /**
     * Draws every layer of the screen in one pass. Each optional layer sits inside its own
     * composer.X/composer.t pair keyed by a distinct integer. If a branch is added, removed or
     * reordered, its open and close calls must stay paired on both the taken and the skipped path.
     */
    fun render(scope: D.v_2, composer: U.o_2, changed: Int) {
        // Skip recomposition when the scope is unchanged and the composer allows skipping
        if ((((if ((changed and 0xe) == 0) changed or (if (composer.f(scope)) 4 else 2) else changed)) and 0x5b) == 18 && composer.E()) {
            composer.S()
        } else {
            // Width and height are truncated to whole units. Example: 839.9 becomes 839, which is
            // below the 840 threshold, so that layout counts as compact. 900 by 479 is also
            // compact, and only 900 by 480 or larger is regular.
            val width = scope.c().toInt()
            val height = scope.b().toInt()
            // Only wide and tall layouts count as regular
            val isCompact = (if (width >= 840 && height >= 480) LayoutSize.REGULAR else LayoutSize.COMPACT) == LayoutSize.COMPACT
            // The immersive flag and an ImmersiveBackAction built from viewModel, immersiveMode
            // and hudExpanded are passed to p3.a on every render, not only while immersive.
            p3.a(EditorScreen.isImmersive(immersiveMode), ImmersiveBackAction(viewModel, immersiveMode, hudExpanded, 1), composer, 0)
            // These five preview values are turned into state objects here and handed to
            // PreviewContent as objects, not as unwrapped values, so PreviewContent reads them
            // itself.
            val previewState = U.d_2.t(viewModel.previewState, composer)
            val previewConfig = U.d_2.t(viewModel.previewConfig(), composer)
            val previewTransform = U.d_2.t(viewModel.previewTransform, composer)
            val previewOverlay = U.d_2.t(viewModel.previewOverlay(), composer)
            val previewLayout = U.d_2.t(viewModel.previewLayout(), composer)
            val modifier = g0.l.a
            // Outside immersive mode the content area gets a top gap of 44 when compact and 48
            // when regular, and a bottom gap of 54 or 66, which keeps the preview clear of the
            // toolbar and bottom controls. In immersive mode the unpadded modifier is used.
            val contentModifier = androidx.compose.foundation.layout.c_2.d(modifier)
                .g(if (!EditorScreen.isImmersive(immersiveMode)) androidx.compose.foundation.layout.a_2.m(modifier, 0.0f, if (isCompact) 44f else 48f, 0.0f, if (isCompact) 54f else 66f, 5) else modifier)
            val previewShown = previewReady.value as Boolean
            val center = g0.b_2.B
            // The placeholder is shown only when the preview is neither ready nor requested. If
            // either flag is true, PreviewContainer is used instead, so a requested preview that
            // is not yet ready still gets the container.
            if (!previewShown && !EditorScreen.isPreviewRequested(previewRequested)) {
                composer.X(821370694)
                // Only the size of the placeholder item list is passed on, so an empty list gives
                // 0. ViewModelAction(viewModel, 13) is the placeholder's action.
                EditorScreen.EmptyPlaceholder(EditorScreen.placeholderItemsOf(placeholderItems).size, EditorScreen.placeholderStateOf(placeholderState), scope.a(modifier, center), ViewModelAction(viewModel, 13), composer)
                composer.t()
            } else {
                composer.X(817125926)
                val previewModifier = androidx.compose.foundation.a_2.c(z3_2.a(contentModifier, m0.B_2.a), m0.B_2.c(4279505940L))
                // The integer passed to c0.c_2.c is a fixed key for this content lambda. Each
                // lambda in this method uses its own constant, and changing one changes the
                // lambda's identity.
                val previewContent = c0.c_2.c(-1632354066, PreviewContent(previewReady, previewLayout, previewOverlay, previewTransform, previewState, previewConfig, viewModel), composer)
                PreviewContainer.Content(previewModifier, null, false, previewContent, composer, 3072)
                composer.t()
            }
            // The result card needs both inputs. resultOverlayRequested alone still shows the
            // card, but then every success check below is false, so it shows the negative icon,
            // color and title.
            val resultSuccess = U.d_2.t(viewModel.resultSuccess(), composer)
            composer.X(-804774802)
            val resultRequested = EditorScreen.isResultOverlayRequested(resultOverlayRequested)
            val topStart = g0.b_2.w
            // The card is centered through scope.a(modifier, center), even though the box inside
            // it aligns its content with topStart.
            if (resultRequested || resultSuccess.value as Boolean) {
                val overlayModifier = scope.a(modifier, center)
                // This opens a box with two composer.Y calls, and a column with two more follows.
                // Together they need the eight closing calls after the button. A lone box needs
                // four, as in the busy overlay.
                composer.Y(733328855)
                val boxPolicy = D.q_2.c(topStart, false, composer)
                composer.Y(-1323940314)
                val boxKeyHash = U.d_2.F(composer)
                val boxLocals = composer.A()
                val boxFactory = B0.i_2.a()
                val boxContent = layout.Q.i(overlayModifier)
                composer.b0()
                // composer.D() picks between composer.l(boxFactory) and composer.k0(). The
                // key-hash block below runs on the same composer.D() check or when composer.N()
                // differs from boxKeyHash. The same sequence repeats for every box, column and row
                // in this method.
                if (composer.D()) {
                    composer.l(boxFactory)
                } else {
                    composer.k0()
                }
                val boxSetter = B0.E_2.c(composer, boxPolicy, composer, boxLocals)
                if (composer.D() || composer.N() != boxKeyHash) {
                    com.google.android.gms.internal.mlkit_vision_text_common.a_2.s(boxKeyHash, composer, boxKeyHash, boxSetter)
                }
                com.google.android.gms.internal.mlkit_vision_text_common.a_2.t(0, boxContent, y0_2.a(composer), composer, 2058660585)
                val centerHorizontally = g0.b_2.K
                val spacing = D.i_2.h(8f)
                // The card's modifier passes the 0.7 weight with m0.B_2.t() and a 16-unit K.e_2.a
                // shape. The column then adds 32 units through a_2.i, the same number used as the
                // icon size.
                val cardModifier = androidx.compose.foundation.a_2.b(modifier, m0.q_2.b(0.7f, m0.B_2.t()), K.e_2.a(16f))
                val iconSize = 32f
                val columnModifier = androidx.compose.foundation.layout.a_2.i(cardModifier, iconSize)
                composer.Y(-483455358)
                val columnPolicy = D.w_2.a(spacing, centerHorizontally, composer)
                composer.Y(-1323940314)
                val columnKeyHash = U.d_2.F(composer)
                val columnLocals = composer.A()
                val columnFactory = B0.i_2.a()
                val columnContent = layout.Q.i(columnModifier)
                composer.b0()
                if (composer.D()) {
                    composer.l(columnFactory)
                } else {
                    composer.k0()
                }
                val columnSetter = B0.E_2.c(composer, columnPolicy, composer, columnLocals)
                if (composer.D() || composer.N() != columnKeyHash) {
                    com.google.android.gms.internal.mlkit_vision_text_common.a_2.s(columnKeyHash, composer, columnKeyHash, columnSetter)
                }
                com.google.android.gms.internal.mlkit_vision_text_common.a_2.t(0, columnContent, y0_2.a(composer), composer, 2058660585)
                // Success selects S5_2.a and positive(); any other case selects Y6.a and
                // negative(). The title below uses the same test, so icon and title always agree.
                val icon = if (resultSuccess.value as Boolean) app.capture.ui2.S5_2.a() else Y6.a()
                val iconTint = if (resultSuccess.value as Boolean) AppColors.positive() else AppColors.negative()
                F0_2.a(icon, null, androidx.compose.foundation.layout.c_2.m(modifier, iconSize), iconTint, composer, 432, 0)
                val titleGroupKey: Int
                val titleRes: Int
                // Each outcome carries its own group key along with its string resource. If
                // another outcome is added, it needs a distinct key as well as a resource.
                if (resultSuccess.value as Boolean) {
                    titleGroupKey = 274094358
                    titleRes = 2131887824
                } else {
                    titleGroupKey = 274096018
                    titleRes = 2131887820
                }
                val title = B0.E_2.h(composer, titleGroupKey, titleRes, composer)
                val titleColor = if (resultSuccess.value as Boolean) AppColors.positive() else AppColors.negative()
                val typography = h3_2.a
                f3_2.b(title, null, titleColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, (composer.k(typography) as g3_2).h,
                    composer, 0, 0, 65530)
                // The second line is the same string resource for both outcomes, drawn with
                // m0.B_2.u() and the typography's b() style.
                f3_2.b(f0_2.a(2131887823, composer), null, m0.B_2.u(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0,
                    0, null, (composer.k(typography) as g3_2).b(), composer, 384, 0, 65530)
                // The card's single button sends ViewModelAction(viewModel, 19) whatever the
                // outcome, and its label comes from EditorComposables.resultButtonLabel.
                s0_2.a(ViewModelAction(viewModel, 19), null, false, null, S.L_2.a(AppColors.positive(), 0L, 0L, 0L, composer, 14), null, null, null, null, EditorComposables.resultButtonLabel,
                    composer, 805306368, 494)
                composer.u()
                composer.s()
                composer.u()
                composer.u()
                composer.u()
                composer.s()
                composer.u()
                composer.u()
            }
            composer.t()
            composer.X(-804728005)
            // The gesture layer exists only while previewReady is true. While the preview is not
            // ready, neither the tap handler nor the drag handler is attached.
            val gesturesEnabled = previewReady.value as Boolean
            val empty = U.k.a
            val unit = S5.p_2.a
            if (gesturesEnabled) {
                // The tap handler's modifier takes the current immersive flag as its key. The drag
                // handler is then chained onto that modifier with the constant unit value as its
                // key.
                val gestureModifier = w0.w_2.a(androidx.compose.foundation.layout.c_2.d(modifier), EditorScreen.isImmersive(immersiveMode),
                    ImmersiveTapHandler(immersiveMode, viewModel, null))
                composer.X(-804703105)
                // dragHandler is rebuilt when composer.f(immersiveMode) is true or when the value
                // read from composer.N() is the empty marker U.k.a. The new handler is stored
                // through composer.h0, and otherwise the stored one is reused.
                val immersiveChanged = composer.f(immersiveMode)
                var dragHandler = composer.N()
                if (immersiveChanged || dragHandler === empty) {
                    dragHandler = ImmersiveDragHandler(immersiveMode, null)
                    composer.h0(dragHandler)
                }
                val onDrag = dragHandler as g6.e_2
                composer.t()
                D.q_2.a(w0.w_2.a(gestureModifier, unit, onDrag), composer, 0)
            }
            composer.t()
            composer.X(-804687327)
            val immersive = EditorScreen.isImmersive(immersiveMode)
            val bottomCenter = g0.b_2.E
            val topCenter = g0.b_2.x
            // This block and the immersive HUD block test the same flag with opposite results, so
            // exactly one of them is emitted on each render.
            if (!immersive) {
                // controlsAlpha is read as any Number and converted to Float. Here it is paired
                // with ViewModelCallback code 12, while the immersive block uses code 13.
                FadingControls.Content(ViewModelCallback(viewModel, 12), (controlsAlpha.value as Number).toFloat(), null, composer, 0)
                val toolbarOpen = EditorScreen.isToolbarExpanded(toolbarExpanded)
                val toolbarModifier = scope.a(modifier, topCenter)
                composer.X(-804677442)
                // The toolbar toggle is rebuilt only on composer.f(immersiveMode) or the empty
                // marker, even though StatePairAction also captures toolbarExpanded.
                val immersiveChanged = composer.f(immersiveMode)
                var toggleToolbar = composer.N()
                if (immersiveChanged || toggleToolbar === empty) {
                    toggleToolbar = StatePairAction(toolbarExpanded, immersiveMode, 2)
                    composer.h0(toggleToolbar)
                }
                val onToggleToolbar = toggleToolbar as g6.a_2
                composer.t()
                // The two toolbar actions are built fresh on each render and are not stored in the
                // composer, unlike the settings and cast callbacks below.
                val primaryToolbarAction = ViewModelAction(viewModel, 25)
                val secondaryToolbarAction = ViewModelAction(viewModel, 26)
                composer.X(-804670647)
                // The settings and cast openers each follow the same rule, keyed on their own
                // holder: StateAction code 5 for settingsVisible and code 6 for castDialogVisible.
                // The matching closers further down use codes 3 and 4.
                val settingsChanged = composer.f(settingsVisible)
                var showSettings = composer.N()
                if (settingsChanged || showSettings === empty) {
                    showSettings = StateAction(settingsVisible, 5)
                    composer.h0(showSettings)
                }
                val onShowSettings = showSettings as g6.a_2
                composer.t()
                composer.X(-804668798)
                val castChanged = composer.f(castDialogVisible)
                var showCastDialog = composer.N()
                if (castChanged || showCastDialog === empty) {
                    showCastDialog = StateAction(castDialogVisible, 6)
                    composer.h0(showCastDialog)
                }
                val onShowCastDialog = showCastDialog as g6.a_2
                composer.t()
                // isCompact is handed on, so the toolbar follows the same 840 by 480 threshold as
                // the rest of the screen.
                EditorScreen.TopToolbar(viewModel, onToggleToolbar, primaryToolbarAction, secondaryToolbarAction, onShowSettings, onShowCastDialog, toolbarModifier, toolbarOpen, isCompact, composer)
                val controlsModifier = scope.a(modifier, bottomCenter)
                composer.Y(733328855)
                val boxPolicy = D.q_2.c(topStart, false, composer)
                composer.Y(-1323940314)
                val boxKeyHash = U.d_2.F(composer)
                val boxLocals = composer.A()
                val boxFactory = B0.i_2.a()
                val boxContent = layout.Q.i(controlsModifier)
                composer.b0()
                if (composer.D()) {
                    composer.l(boxFactory)
                } else {
                    composer.k0()
                }
                val boxSetter = B0.E_2.c(composer, boxPolicy, composer, boxLocals)
                if (composer.D() || composer.N() != boxKeyHash) {
                    com.google.android.gms.internal.mlkit_vision_text_common.a_2.s(boxKeyHash, composer, boxKeyHash, boxSetter)
                }
                com.google.android.gms.internal.mlkit_vision_text_common.a_2.t(0, boxContent, y0_2.a(composer), composer, 2058660585)
                // BottomControls sits in a box aligned with bottomCenter and receives the same
                // compact flag.
                BottomControls.Content(viewModel, null, isCompact, composer, 8)
                composer.u()
                composer.s()
                composer.u()
                composer.u()
            }
            composer.t()
            composer.X(-804631674)
            val immersiveHud = EditorScreen.isImmersive(immersiveMode)
            val centerEnd = g0.b_2.C
            // The immersive HUD reads the HUD offsets once. The toolbar, badge and status chip all
            // build their position from those same two states, so dragging any of them moves the
            // shared position.
            if (immersiveHud) {
                FadingControls.Content(ViewModelCallback(viewModel, 13), (controlsAlpha.value as Number).toFloat(), null, composer, 0)
                val hudOffsetX = U.d_2.t(viewModel.hudOffsetX(), composer)
                val hudOffsetY = U.d_2.t(viewModel.hudOffsetY(), composer)
                val expanded = EditorScreen.isHudExpanded(hudExpanded)
                // The HUDModeEffect is keyed on the expanded flag and the HUD mode. It is
                // restarted when either value changes, and it receives both holders so it can
                // write to them.
                U.d_2.e(expanded, EditorScreen.hudModeOf(hudMode), HudModeEffect(viewModel, hudExpanded, hudMode, null), composer)
                // Modes 2 and 3 force the toolbar shown or hidden
                val toolbarVisible = when (EditorScreen.hudModeOf(hudMode)) {
                    2 -> true
                    3 -> false
                    else -> EditorScreen.isHudExpanded(hudExpanded)
                }
                // Worked table for toolbarVisible: mode 2 gives true, mode 3 gives false, and
                // modes 0, 1 or any other number copy hudExpanded. So in mode 3 the toolbar stays
                // hidden even when expanded.
                val toolbarEnter = x.x_2.a(null, 3)
                val toolbarExit = x.x_2.b(null, 3)
                val topEnd = g0.b_2.y
                val hudModifier = scope.a(modifier, topEnd)
                val hudTop = 16f
                val hudEnd = 12f
                // The HUD keeps 16 units from the top and 12 from the end. The badge and chip
                // reuse exactly these numbers, so all three share one anchor.
                val hudPadding = androidx.compose.foundation.layout.a_2.m(hudModifier, 0.0f, hudTop, hudEnd, 0.0f, 9)
                composer.X(-804588023)
                // The non-short-circuit or always evaluates both composer.f calls. HudOffset is
                // rebuilt when either offset state is reported or when the slot holds the empty
                // marker.
                val toolbarOffsetChanged = composer.f(hudOffsetX) or composer.f(hudOffsetY)
                var toolbarOffset = composer.N()
                if (toolbarOffsetChanged || toolbarOffset === empty) {
                    toolbarOffset = HudOffset(hudOffsetX, hudOffsetY, 6)
                    composer.h0(toolbarOffset)
                }
                val toolbarOffsetOf = toolbarOffset as g6.c_2
                composer.t()
                // The toolbar modifier is built in this order: padding, then the offset from
                // HudOffset, then the HudDragHandler on the constant unit key. HudToolbarContent
                // receives viewModel, immersiveMode and settingsVisible.
                androidx.compose.animation.a_2.b(toolbarVisible,
                    w0.w_2.a(androidx.compose.foundation.layout.a_2.f(hudPadding, toolbarOffsetOf), unit, HudDragHandler(viewModel, hudOffsetX, hudOffsetY, null)),
                    toolbarEnter, toolbarExit, null, c0.c_2.c(-171024334, HudToolbarContent(viewModel, immersiveMode, settingsVisible, 3), composer), composer, 200064)
                // The badge appears only in mode 1 while the HUD is collapsed. Example: mode 1 and
                // expanded gives false, and mode 0 collapsed also gives false.
                val badgeVisible = EditorScreen.hudModeOf(hudMode) == 1 && !EditorScreen.isHudExpanded(hudExpanded)
                val badgeEnter = x.x_2.a(null, 3)
                val badgeExit = x.x_2.b(null, 3)
                val badgePadding = androidx.compose.foundation.layout.a_2.m(scope.a(modifier, topEnd), 0.0f, hudTop, hudEnd, 0.0f, 9)
                composer.X(-804471223)
                val badgeOffsetChanged = composer.f(hudOffsetX) or composer.f(hudOffsetY)
                var badgeOffset = composer.N()
                if (badgeOffsetChanged || badgeOffset === empty) {
                    badgeOffset = HudOffset(hudOffsetX, hudOffsetY, 7)
                    composer.h0(badgeOffset)
                }
                val badgeOffsetOf = badgeOffset as g6.c_2
                composer.t()
                // A click on the badge sends ViewModelAction code 27, and dragging uses
                // HudBadgeDragHandler on the same offset states. The content is
                // PanelContent(viewModel, settingsVisible).
                androidx.compose.animation.a_2.b(badgeVisible,
                    androidx.compose.foundation.a_2.f(w0.w_2.a(androidx.compose.foundation.layout.a_2.f(badgePadding, badgeOffsetOf),
                        unit, HudBadgeDragHandler(viewModel, hudOffsetX, hudOffsetY, null)), false, ViewModelAction(viewModel, 27), 7), badgeEnter, badgeExit, null,
                    c0.c_2.c(435218971, PanelContent(viewModel, settingsVisible), composer), composer, 200064)
                U.d_2.t(viewModel.hudSettings(), composer)
                // captureStatus is read before the chip check because the chip's label and color
                // both come from it.
                val captureStatus = U.d_2.t(viewModel.captureStatus, composer)
                composer.X(-804359914)
                val chipMode = EditorScreen.hudModeOf(hudMode)
                val accent = accentColor
                val centerVertically = g0.b_2.H
                // The status chip is drawn only in mode 0 while collapsed, so at most one of badge
                // and chip is visible. Ordinals 0 to 3 map to neutral, highlight, positive and
                // negative. Any other ordinal throws NoWhenBranchMatchedException during render,
                // so a new CaptureStatus constant needs a branch here.
                if (chipMode == 0 && !EditorScreen.isHudExpanded(hudExpanded)) {
                    val statusColor = when ((captureStatus.value as CaptureStatus).ordinal) {
                        0 -> AppColors.neutral()
                        1 -> AppColors.highlight
                        2 -> AppColors.positive()
                        3 -> AppColors.negative()
                        else -> throw NoWhenBranchMatchedException()
                    }
                    val chipPadding = androidx.compose.foundation.layout.a_2.m(scope.a(modifier, topEnd), 0.0f, hudTop, hudEnd, 0.0f, 9)
                    composer.X(-804344407)
                    val chipOffsetChanged = composer.f(hudOffsetX) or composer.f(hudOffsetY)
                    var chipOffset = composer.N()
                    if (chipOffsetChanged || chipOffset === empty) {
                        chipOffset = HudOffset(hudOffsetX, hudOffsetY, 8)
                        composer.h0(chipOffset)
                    }
                    val chipOffsetOf = chipOffset as g6.c_2
                    composer.t()
                    // The chip stacks padding, offset and StatusChipDragHandler. A background with
                    // weight 0.5 and a 20-unit shape follows, then a click that sends
                    // ViewModelAction code 28.
                    val chipGestures = w0.w_2.a(androidx.compose.foundation.layout.a_2.f(chipPadding, chipOffsetOf), unit,
                        StatusChipDragHandler(viewModel, hudOffsetX, hudOffsetY, null))
                    val chipModifier = androidx.compose.foundation.a_2.f(androidx.compose.foundation.a_2.b(chipGestures,
                        m0.q_2.b(0.5f, m0.B_2.t()), K.e_2.a(20f)), false, ViewModelAction(viewModel, 28), 7)
                    val dotSize = 7f
                    // The chip contents get 12 units along one axis and 7 along the other. The 7
                    // is the same value as the dot size.
                    val chipContentPadding = androidx.compose.foundation.layout.a_2.j(chipModifier, hudEnd, dotSize)
                    composer.Y(733328855)
                    val boxPolicy = D.q_2.c(topStart, false, composer)
                    composer.Y(-1323940314)
                    val boxKeyHash = U.d_2.F(composer)
                    val boxLocals = composer.A()
                    val boxFactory = B0.i_2.a()
                    val boxContent = layout.Q.i(chipContentPadding)
                    composer.b0()
                    if (composer.D()) {
                        composer.l(boxFactory)
                    } else {
                        composer.k0()
                    }
                    val boxSetter = B0.E_2.c(composer, boxPolicy, composer, boxLocals)
                    if (composer.D() || composer.N() != boxKeyHash) {
                        com.google.android.gms.internal.mlkit_vision_text_common.a_2.s(boxKeyHash, composer, boxKeyHash, boxSetter)
                    }
                    com.google.android.gms.internal.mlkit_vision_text_common.a_2.t(0, boxContent, y0_2.a(composer), composer, 2058660585)
                    // The chip's row is built by B0.E_2.o with a spacing of 6 and vertical
                    // centering.
                    val rowPolicy = B0.E_2.o(6f, composer, 693286680, centerVertically, composer)
                    composer.Y(-1323940314)
                    val rowKeyHash = U.d_2.F(composer)
                    val rowLocals = composer.A()
                    val rowFactory = B0.i_2.a()
                    val rowContent = layout.Q.i(modifier)
                    composer.b0()
                    if (composer.D()) {
                        composer.l(rowFactory)
                    } else {
                        composer.k0()
                    }
                    val rowSetter = B0.E_2.c(composer, rowPolicy, composer, rowLocals)
                    if (composer.D() || composer.N() != rowKeyHash) {
                        com.google.android.gms.internal.mlkit_vision_text_common.a_2.s(rowKeyHash, composer, rowKeyHash, rowSetter)
                    }
                    com.google.android.gms.internal.mlkit_vision_text_common.a_2.t(0, rowContent, y0_2.a(composer), composer, 2058660585)
                    val chipRecording = U.d_2.t(viewModel.isRecording(), composer)
                    val chipPreparing = U.d_2.t(viewModel.isPreparing(), composer)
                    val dotModifier = androidx.compose.foundation.layout.c_2.m(modifier, dotSize)
                    // Recording takes priority over preparing. Example: recording and preparing
                    // both true gives negative; recording false and preparing true gives
                    // accentColor; both false gives neutral.
                    val dotColor = if (isRecordingState(chipRecording)) {
                        AppColors.negative()
                    } else if (isChipPreparing(chipPreparing)) {
                        accent
                    } else {
                        AppColors.neutral()
                    }
                    D.q_2.a(androidx.compose.foundation.a_2.b(dotModifier, dotColor, K.e_2.c()), composer, 0)
                    // The label text is the status's labelRes string. Its style copies the
                    // typography's d() style with a size of 10 from m4.B_2.b.
                    f3_2.b(f0_2.a((captureStatus.value as CaptureStatus).labelRes, composer), null, statusColor, 0L, null, null, null, 0L, null, null, 0L,
                        0, false, 0, 0, null,
                        J0.z_2.a((composer.k(h3_2.a) as g3_2).d(), 0L, m4.B_2.b(10), null, null, 0L, 0, 0L, null, null,
                            16777213), composer, 0, 0, 65530)
                    composer.u()
                    composer.s()
                    composer.u()
                    composer.u()
                    composer.u()
                    composer.s()
                    composer.u()
                    composer.u()
                }
                composer.t()
                composer.X(-804217339)
                // The edge pulse exists only in mode 3, the same mode that hides the toolbar and
                // lower panel, so it is the visible element in that mode.
                if (EditorScreen.hudModeOf(hudMode) == 3) {
                    // The pulse runs between 0.15 and 0.45, with 2000 as the first argument of the
                    // timing spec. pulseAlpha reads its current value from pulse.z.
                    val pulse = y.d_2.f(y.d_2.q("hudEdge", composer, 0), 0.15f, 0.45f,
                        y.d_2.p(y.d_2.s(2000, 0, y.z_2.a(), 2), 2, 4), "breathPulse", composer, 29112, 0)
                    // The edge box is placed with centerEnd. It gets 8 by 40 units of padding and
                    // sends ViewModelAction code 29 on click.
                    val edgeModifier = androidx.compose.foundation.layout.a_2.j(androidx.compose.foundation.a_2.f(scope.a(modifier,
                        centerEnd), false, ViewModelAction(viewModel, 29), 7), 8f, 40f)
                    composer.Y(733328855)
                    val boxPolicy = D.q_2.c(topStart, false, composer)
                    composer.Y(-1323940314)
                    val boxKeyHash = U.d_2.F(composer)
                    val boxLocals = composer.A()
                    val boxFactory = B0.i_2.a()
                    val boxContent = layout.Q.i(edgeModifier)
                    composer.b0()
                    if (composer.D()) {
                        composer.l(boxFactory)
                    } else {
                        composer.k0()
                    }
                    val boxSetter = B0.E_2.c(composer, boxPolicy, composer, boxLocals)
                    if (composer.D() || composer.N() != boxKeyHash) {
                        com.google.android.gms.internal.mlkit_vision_text_common.a_2.s(boxKeyHash, composer, boxKeyHash, boxSetter)
                    }
                    com.google.android.gms.internal.mlkit_vision_text_common.a_2.t(0, boxContent, y0_2.a(composer), composer, 2058660585)
                    // The bar is 3 units by 60, and its color is edgeColor combined with the pulse
                    // value.
                    val edgeBar = androidx.compose.foundation.layout.c_2.g(androidx.compose.foundation.layout.c_2.p(modifier,
                        3f), 60f)
                    val edgeColor = m0.B_2.v()
                    D.q_2.a(androidx.compose.foundation.a_2.b(edgeBar, m0.q_2.b(pulseAlpha(pulse), edgeColor), K.e_2.a(1.5f)), composer, 0)
                    composer.u()
                    composer.s()
                    composer.u()
                    composer.u()
                    // An 80-unit area at the top end gets OverlayClickAction code 0. It overlaps
                    // the corner where the HUD toolbar sits.
                    val touchArea = androidx.compose.foundation.layout.c_2.m(scope.a(modifier, topEnd), 80f)
                    composer.X(-804169071)
                    // The interaction source has no key, so one source is created the first time
                    // the slot is empty and then reused for as long as this position stays in the
                    // composition.
                    var touchSource = composer.N()
                    if (touchSource === empty) {
                        touchSource = g5.b_2.b()
                        composer.h0(touchSource)
                    }
                    val touchInteraction = touchSource as C.l
                    composer.t()
                    D.q_2.a(androidx.compose.foundation.a_2.e(touchArea, touchInteraction, null, false, null, OverlayClickAction(viewModel, 0), 28), composer, 0)
                }
                composer.t()
                // Modes 2 and 3 force the lower panel shown or hidden
                val lowerPanelVisible = when (EditorScreen.hudModeOf(hudMode)) {
                    2 -> true
                    3 -> false
                    else -> EditorScreen.isHudExpanded(hudExpanded)
                }
                // The lower panel follows the same mode table as the toolbar. SidePanelContent
                // with code 0 is aligned to bottomCenter.
                val lowerPanelEnter = x.x_2.a(null, 3)
                val lowerPanelExit = x.x_2.b(null, 3)
                androidx.compose.animation.a_2.b(lowerPanelVisible, scope.a(modifier, bottomCenter), lowerPanelEnter, lowerPanelExit, null,
                    c0.c_2.c(198601146, SidePanelContent(0, viewModel, isCompact), composer), composer, 200064)
                val recordingState = U.d_2.t(viewModel.isRecording(), composer)
                val preparingState = U.d_2.t(viewModel.isPreparing(), composer)
                val durationState = U.d_2.t(viewModel.recordingDurationMs, composer)
                val sizeState = U.d_2.t(viewModel.recordingSizeBytes, composer)
                // The timer appears only while the HUD is collapsed and recording or preparing is
                // true. Example: collapsed, not recording and preparing gives the preparing label,
                // and expanded hides it whatever the recording state.
                if (!EditorScreen.isHudExpanded(hudExpanded) && (recordingState.value as Boolean || isTimerPreparing(preparingState))) {
                    // The timer is aligned with g0.b_2.D and padded by 24. Its background uses
                    // weight 0.6 and a 20-unit shape, and its contents get 14 and 8 units of
                    // padding.
                    val timerModifier = androidx.compose.foundation.layout.a_2.i(scope.a(modifier, g0.b_2.D), 24f)
                    val timerBackground = androidx.compose.foundation.a_2.b(timerModifier, m0.q_2.b(0.6f, m0.B_2.t()), K.e_2.a(20f))
                    val timerSpacing = 8f
                    val timerPadding = androidx.compose.foundation.layout.a_2.j(timerBackground, 14f, timerSpacing)
                    composer.Y(733328855)
                    val boxPolicy = D.q_2.c(topStart, false, composer)
                    composer.Y(-1323940314)
                    val boxKeyHash = U.d_2.F(composer)
                    val boxLocals = composer.A()
                    val boxFactory = B0.i_2.a()
                    val boxContent = layout.Q.i(timerPadding)
                    composer.b0()
                    if (composer.D()) {
                        composer.l(boxFactory)
                    } else {
                        composer.k0()
                    }
                    val boxSetter = B0.E_2.c(composer, boxPolicy, composer, boxLocals)
                    if (composer.D() || composer.N() != boxKeyHash) {
                        com.google.android.gms.internal.mlkit_vision_text_common.a_2.s(boxKeyHash, composer, boxKeyHash, boxSetter)
                    }
                    com.google.android.gms.internal.mlkit_vision_text_common.a_2.t(0, boxContent, y0_2.a(composer), composer, 2058660585)
                    val rowPolicy = B0.E_2.o(timerSpacing, composer, 693286680, centerVertically, composer)
                    composer.Y(-1323940314)
                    val rowKeyHash = U.d_2.F(composer)
                    val rowLocals = composer.A()
                    val rowFactory = B0.i_2.a()
                    val rowContent = layout.Q.i(modifier)
                    composer.b0()
                    if (composer.D()) {
                        composer.l(rowFactory)
                    } else {
                        composer.k0()
                    }
                    val rowSetter = B0.E_2.c(composer, rowPolicy, composer, rowLocals)
                    if (composer.D() || composer.N() != rowKeyHash) {
                        com.google.android.gms.internal.mlkit_vision_text_common.a_2.s(rowKeyHash, composer, rowKeyHash, rowSetter)
                    }
                    com.google.android.gms.internal.mlkit_vision_text_common.a_2.t(0, rowContent, y0_2.a(composer), composer, 2058660585)
                    // The 8-unit dot uses negative while recording and accentColor while only
                    // preparing.
                    D.q_2.a(androidx.compose.foundation.a_2.b(androidx.compose.foundation.layout.c_2.m(modifier, timerSpacing),
                        if (recordingState.value as Boolean) AppColors.negative() else accent, K.e_2.c()), composer, 0)
                    if (recordingState.value as Boolean) {
                        composer.X(-73121659)
                        // Worked case: 125000 ms gives 125000 / 60000 = 2 minutes and (125000 %
                        // 60000) / 1000 = 5 seconds, shown as 02:05 through string resource
                        // 2131887882. Minutes are not capped, so 6000000 ms gives 100:00.
                        val durationMs = (durationState.value as Number).toLong()
                        val msPerMinute = 60000L
                        val minutes = (durationMs / msPerMinute).toInt()
                        val seconds = ((durationState.value as Number).toLong() % msPerMinute / 1000).toInt()
                        val elapsed = f0_2.b(2131887882, arrayOf<Any>(String.format("%02d:%02d", minutes, seconds)), composer)
                        val timerColor = m0.B_2.v()
                        val typography = h3_2.a
                        val timerStyle = (composer.k(typography) as g3_2).c()
                        val timerWeight = O0.n_2.z
                        f3_2.b(elapsed, null, timerColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                            J0.z_2.a(timerStyle, 0L, 0L, null, timerWeight, 0L, 0, 0L, null, null, 16777183), composer, 384, 0, 65530)
                        // A size of zero or less is hidden. Larger sizes are divided by 1048576
                        // with integer division, so 5242880 bytes shows 5MB and 1500000 bytes
                        // shows 1MB.
                        if ((sizeState.value as Number).toLong() > 0L) {
                            f3_2.b("${(sizeState.value as Number).toLong() / 1048576}MB", null,
                                m0.q_2.b(0.6f, m0.B_2.v()), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0,
                                0, null,
                                J0.z_2.a((composer.k(typography) as g3_2).d(), 0L, 0L, null, timerWeight, 0L, 0, 0L, null, null, 16777183),
                                composer, 384, 0, 65530)
                        }
                        composer.t()
                    } else {
                        // While preparing without recording, only a fixed string with weight 0.7
                        // is shown, with no duration or size.
                        composer.X(-72192682)
                        f3_2.b(f0_2.a(2131887022, composer), null, m0.q_2.b(0.7f, m0.B_2.v()), 0L, null, null, null, 0L, null,
                            null, 0L, 0, false, 0, 0, null,
                            J0.z_2.a((composer.k(h3_2.a) as g3_2).c(), 0L, 0L, null, O0.n_2.z, 0L, 0, 0L, null, null,
                                16777183), composer, 384, 0, 65530)
                        composer.t()
                    }
                    composer.u()
                    composer.s()
                    composer.u()
                    composer.u()
                    composer.u()
                    composer.s()
                    composer.u()
                    composer.u()
                }
            }
            composer.t()
            composer.X(-804060861)
            // The scrim fills the screen with weight 0.3 and sends OverlayClickAction code 1 when
            // tapped. It exists only while sidePanelVisible is true.
            if (sidePanelVisible.value as Boolean) {
                val scrimModifier = androidx.compose.foundation.a_2.c(androidx.compose.foundation.layout.c_2.d(modifier), m0.q_2.b(0.3f, m0.B_2.t()))
                composer.X(-804052591)
                var scrimSource = composer.N()
                if (scrimSource === empty) {
                    scrimSource = g5.b_2.b()
                    composer.h0(scrimSource)
                }
                val scrimInteraction = scrimSource as C.l
                composer.t()
                D.q_2.a(androidx.compose.foundation.a_2.e(scrimModifier, scrimInteraction, null, false, null, OverlayClickAction(viewModel, 1), 28), composer,
                    0)
            }
            composer.t()
            val sidePanelShown = sidePanelVisible.value as Boolean
            // The side panel uses SlideOffset(26) for both its enter and its exit. Compact layouts
            // use x.x_2.d and x.x_2.f, and regular layouts use x.x_2.c and x.x_2.e.
            val sidePanelEnter = if (isCompact) x.x_2.d(SlideOffset(26)) else x.x_2.c(SlideOffset(26))
            val sidePanelExit = if (isCompact) x.x_2.f(SlideOffset(26)) else x.x_2.e(SlideOffset(26))
            // The side panel is aligned with bottomCenter when compact and with centerEnd
            // otherwise. The content gets viewModel, isCompact and settingsVisible.
            val sidePanelAlignment = if (isCompact) bottomCenter else centerEnd
            androidx.compose.animation.a_2.b(sidePanelShown, scope.a(modifier, sidePanelAlignment), sidePanelEnter, sidePanelExit, null,
                c0.c_2.c(1276338919, SheetContent(viewModel, isCompact, settingsVisible), composer), composer, 196608)
            val guideState = U.d_2.t(viewModel.guideVisible(), composer)
            composer.X(-804020392)
            // GuideOverlay is shown when the guide state's value is true, and ViewModelAction code
            // 14 is its action.
            if (isGuideVisible(guideState)) {
                GuideOverlay.Content(viewModel, ViewModelAction(viewModel, 14), composer, 8)
            }
            composer.t()
            val thumbnailState = U.d_2.t(viewModel.thumbnail(), composer)
            val thumbnailLabelState = U.d_2.t(viewModel.thumbnailLabel(), composer)
            val thumbnailTargetState = U.d_2.t(viewModel.thumbnailTarget(), composer)
            // This Context is read from the composer, not taken from the constructor field, and it
            // backs both the open and share actions.
            val localContext = composer.k(AndroidCompositionLocals_androidKt.c()) as Context
            val thumbnail = thumbnailOf(thumbnailState)
            val thumbnailLabel = thumbnailLabelOf(thumbnailLabelState)
            // Opening uses ContextAction with the target state, sharing uses ShareThumbnailAction
            // with the same state, and dismissing sends ViewModelAction code 15. A null bitmap or
            // label is passed through unchanged.
            val openThumbnail = ContextAction(localContext, viewModel, thumbnailTargetState)
            val shareThumbnail = ShareThumbnailAction(localContext, thumbnailTargetState)
            val dismissThumbnail = ViewModelAction(viewModel, 15)
            val thumbnailModifier = scope.a(modifier, g0.b_2.F)
            val edgePadding = 24f
            // The thumbnail keeps 24 units from the end, plus 30 from the bottom in immersive mode
            // or 84 otherwise, which clears the bottom controls.
            ThumbnailButton.Content(thumbnail, thumbnailLabel, openThumbnail, shareThumbnail, dismissThumbnail,
                androidx.compose.foundation.layout.a_2.m(thumbnailModifier, 0.0f, 0.0f, edgePadding, if (EditorScreen.isImmersive(immersiveMode)) 30f else 84f, 3), composer, 8)
            val banner = EditorScreen.bannerMessageOf(bannerMessage)
            composer.X(-803949973)
            // The banner is emitted only for a non-null message. It sits 64 units below the top
            // center, and dismissing it sends ViewModelAction code 16.
            if (banner != null) {
                TopBanner.Content(banner, ViewModelAction(viewModel, 16),
                    androidx.compose.foundation.layout.a_2.m(scope.a(modifier, topCenter), 0.0f, 64f, 0.0f, 0.0f, 13), composer, 0)
            }
            composer.t()
            val presetMenuState = U.d_2.t(viewModel.presetMenuVisible(), composer)
            composer.X(-803940894)
            // While the preset menu is visible, a scrim with weight 0.4 fills the screen, and
            // tapping it sends ViewModelAction code 17.
            if (isPresetMenuVisible(presetMenuState)) {
                val presetScrim = androidx.compose.foundation.a_2.c(androidx.compose.foundation.layout.c_2.d(modifier), m0.q_2.b(0.4f, m0.B_2.t()))
                composer.X(-803935407)
                var scrimSource = composer.N()
                if (scrimSource === empty) {
                    scrimSource = g5.b_2.b()
                    composer.h0(scrimSource)
                }
                val scrimInteraction = scrimSource as C.l
                composer.t()
                val scrimModifier = androidx.compose.foundation.a_2.e(presetScrim, scrimInteraction, null, false, null, ViewModelAction(viewModel, 17), 28)
                composer.Y(733328855)
                val boxPolicy = D.q_2.c(center, false, composer)
                composer.Y(-1323940314)
                val boxKeyHash = U.d_2.F(composer)
                val boxLocals = composer.A()
                val boxFactory = B0.i_2.a()
                val boxContent = layout.Q.i(scrimModifier)
                composer.b0()
                if (composer.D()) {
                    composer.l(boxFactory)
                } else {
                    composer.k0()
                }
                val boxSetter = B0.E_2.c(composer, boxPolicy, composer, boxLocals)
                if (composer.D() || composer.N() != boxKeyHash) {
                    com.google.android.gms.internal.mlkit_vision_text_common.a_2.s(boxKeyHash, composer, boxKeyHash, boxSetter)
                }
                com.google.android.gms.internal.mlkit_vision_text_common.a_2.t(0, boxContent, y0_2.a(composer), composer, 2058660585)
                // The menu box gets its own interaction source with a NoOpAction click. It is
                // stored without a key, like the scrim's source.
                composer.X(708295664)
                var menuSource = composer.N()
                if (menuSource === empty) {
                    menuSource = g5.b_2.b()
                    composer.h0(menuSource)
                }
                val menuInteraction = menuSource as C.l
                composer.t()
                // Swallows clicks so they do not reach the scrim behind the menu
                val menuModifier = androidx.compose.foundation.a_2.e(modifier, menuInteraction, null, false, null, NoOpAction(8), 28)
                composer.Y(733328855)
                val menuPolicy = D.q_2.c(topStart, false, composer)
                composer.Y(-1323940314)
                val menuKeyHash = U.d_2.F(composer)
                val menuLocals = composer.A()
                val menuFactory = B0.i_2.a()
                val menuContent = layout.Q.i(menuModifier)
                composer.b0()
                if (composer.D()) {
                    composer.l(menuFactory)
                } else {
                    composer.k0()
                }
                val menuSetter = B0.E_2.c(composer, menuPolicy, composer, menuLocals)
                if (composer.D() || composer.N() != menuKeyHash) {
                    com.google.android.gms.internal.mlkit_vision_text_common.a_2.s(menuKeyHash, composer, menuKeyHash, menuSetter)
                }
                // This box calls menuContent.c directly and then composer.Y(2058660585), instead
                // of using the helper the other boxes use. It still needs the same eight closing
                // calls.
                menuContent.c(y0_2.a(composer), composer, 0)
                composer.Y(2058660585)
                PresetMenu.Content(viewModel, ViewModelAction(viewModel, 18), null, composer, 8)
                composer.u()
                composer.s()
                composer.u()
                composer.u()
                composer.u()
                composer.s()
                composer.u()
                composer.u()
            }
            composer.t()
            val secondaryPanelState = U.d_2.t(viewModel.secondaryPanelVisible(), composer)
            composer.X(-803917381)
            // The secondary panel's scrim is invisible: it has no background and only carries the
            // ViewModelAction code 20 click.
            if (secondaryPanelState.value as Boolean) {
                val panelScrim = androidx.compose.foundation.layout.c_2.d(modifier)
                composer.X(-803911847)
                var scrimSource = composer.N()
                if (scrimSource === empty) {
                    scrimSource = g5.b_2.b()
                    composer.h0(scrimSource)
                }
                val scrimInteraction = scrimSource as C.l
                composer.t()
                D.q_2.a(androidx.compose.foundation.a_2.e(panelScrim, scrimInteraction, null, false, null, ViewModelAction(viewModel, 20), 28), composer, 0)
            }
            composer.t()
            val secondaryPanelShown = secondaryPanelState.value as Boolean
            // Compact layouts use SlideOffset(26) both ways. Regular layouts use 24 for entering
            // and 25 for leaving.
            val secondaryPanelEnter = if (isCompact) x.x_2.d(SlideOffset(26)) else x.x_2.c(SlideOffset(24))
            val secondaryPanelExit = if (isCompact) x.x_2.f(SlideOffset(26)) else x.x_2.e(SlideOffset(25))
            // When compact, the panel is aligned bottomCenter with no padding. Otherwise it is
            // aligned with g0.b_2.z and padded by the same 24 as edgePadding. The content is
            // SidePanelContent code 1.
            androidx.compose.animation.a_2.b(secondaryPanelShown,
                scope.a(modifier, if (isCompact) bottomCenter else g0.b_2.z).g(if (isCompact) modifier else androidx.compose.foundation.layout.a_2.i(modifier, edgePadding)), secondaryPanelEnter,
                secondaryPanelExit, null, c0.c_2.c(1569636944, SidePanelContent(1, viewModel, isCompact), composer), composer, 196608)
            val sheetState = U.d_2.t(viewModel.sheetVisible(), composer)
            val sheetContentState = U.d_2.t(viewModel.sheetContent, composer)
            composer.X(-803878439)
            // The sheet scrim is also invisible and sends ViewModelAction code 21 when tapped.
            if (sheetState.value as Boolean) {
                val sheetScrim = androidx.compose.foundation.layout.c_2.d(modifier)
                composer.X(-803872935)
                var scrimSource = composer.N()
                if (scrimSource === empty) {
                    scrimSource = g5.b_2.b()
                    composer.h0(scrimSource)
                }
                val scrimInteraction = scrimSource as C.l
                composer.t()
                D.q_2.a(androidx.compose.foundation.a_2.e(sheetScrim, scrimInteraction, null, false, null, ViewModelAction(viewModel, 21), 28), composer, 0)
            }
            composer.t()
            val sheetShown = sheetState.value as Boolean
            // Compact sheets slide in with SlideOffset(26) at bottomCenter. Regular sheets use
            // x.x_2.a and x.x_2.b and are centered.
            val sheetEnter = if (isCompact) x.x_2.d(SlideOffset(26)) else x.x_2.a(null, 3)
            val sheetExit = if (isCompact) x.x_2.f(SlideOffset(26)) else x.x_2.b(null, 3)
            androidx.compose.animation.a_2.b(sheetShown, scope.a(modifier, if (isCompact) bottomCenter else center), sheetEnter, sheetExit, null,
                c0.c_2.c(586643567, SheetContent(isCompact, sheetContentState, viewModel), composer), composer, 196608)
            val busyState = U.d_2.t(viewModel.busyOverlayVisible(), composer)
            composer.X(-803846080)
            // The busy overlay fills the screen with weight 0.5 and centers BusyOverlay. It has no
            // click handler.
            if (isBusyOverlayVisible(busyState)) {
                val busyModifier = androidx.compose.foundation.a_2.c(androidx.compose.foundation.layout.c_2.d(modifier), m0.q_2.b(0.5f, m0.B_2.t()))
                composer.Y(733328855)
                val boxPolicy = D.q_2.c(center, false, composer)
                composer.Y(-1323940314)
                val boxKeyHash = U.d_2.F(composer)
                val boxLocals = composer.A()
                val boxFactory = B0.i_2.a()
                val boxContent = layout.Q.i(busyModifier)
                composer.b0()
                if (composer.D()) {
                    composer.l(boxFactory)
                } else {
                    composer.k0()
                }
                val boxSetter = B0.E_2.c(composer, boxPolicy, composer, boxLocals)
                if (composer.D() || composer.N() != boxKeyHash) {
                    com.google.android.gms.internal.mlkit_vision_text_common.a_2.s(boxKeyHash, composer, boxKeyHash, boxSetter)
                }
                com.google.android.gms.internal.mlkit_vision_text_common.a_2.t(0, boxContent, y0_2.a(composer), composer, 2058660585)
                BusyOverlay.Content(viewModel, null, composer, 8)
                composer.u()
                composer.s()
                composer.u()
                composer.u()
            }
            composer.t()
            val countdownState = U.d_2.t(viewModel.countdown(), composer)
            composer.X(-803836544)
            // Only a positive countdown is drawn, so zero or negative values hide the overlay. The
            // same integer is passed on.
            if ((countdownState.value as Number).toInt() > 0) {
                CountdownOverlay.Content((countdownState.value as Number).toInt(), null, composer, 0)
            }
            composer.t()
            // StatusToast and DialogHost are emitted on every render. Visibility is passed to
            // StatusToast as an argument rather than tested here.
            StatusToast.Content(isMessageVisible(U.d_2.t(viewModel.messageVisible(), composer)), ViewModelAction(viewModel, 22), null, isCompact, composer, 0)
            DialogHost.Content(viewModel, composer, 8)
            val promptState = U.d_2.t(viewModel.promptVisible(), composer)
            val promptFeatureState = U.d_2.t(viewModel.promptFeature(), composer)
            composer.X(-803811733)
            // A prompt is shown only while its state is true. Its title depends on the feature
            // string.
            if (isPromptVisible(promptState)) {
                val promptContext = composer.k(AndroidCompositionLocals_androidKt.c()) as Context
                val feature = promptFeatureOf(promptFeatureState)
                val promptGroupKey: Int
                val promptTitleRes: Int
                // Each known feature string selects its own group key and title resource. Any
                // other string, whatever its value, takes the last branch's resource.
                when (feature) {
                    "filter" -> {
                        promptGroupKey = -803799564
                        promptTitleRes = 2131887354
                    }
                    "replay" -> {
                        promptGroupKey = -803808588
                        promptTitleRes = 2131887358
                    }
                    "highlight" -> {
                        promptGroupKey = -803810953
                        promptTitleRes = 2131887356
                    }
                    "gif" -> {
                        promptGroupKey = -803806415
                        promptTitleRes = 2131887355
                    }
                    "mode" -> {
                        promptGroupKey = -803804302
                        promptTitleRes = 2131887357
                    }
                    "adjustment" -> {
                        promptGroupKey = -803801960
                        promptTitleRes = 2131887344
                    }
                    else -> {
                        promptGroupKey = -803797419
                        promptTitleRes = 2131887353
                    }
                }
                val promptTitle = B0.E_2.h(composer, promptGroupKey, promptTitleRes, composer)
                // Dismissing the prompt sends ViewModelAction code 23. PromptDialogContent
                // receives the resolved title and the composer's Context.
                G2_2.a(ViewModelAction(viewModel, 23), null, c0.c_2.c(610160820, PromptDialogContent(promptTitle, viewModel, promptContext), composer), composer, 384, 2)
            }
            composer.t()
            val quickBarState = U.d_2.t(viewModel.quickBarVisible(), composer)
            val quickBarContentState = U.d_2.t(viewModel.quickBarContent(), composer)
            val quickBarShown = isQuickBarVisible(quickBarState)
            // The quick bar combines a SlideOffset(26) slide with x.x_2.a on entry and x.x_2.b on
            // exit. It sits 80 units above the bottom center.
            val quickBarEnter = x.x_2.d(SlideOffset(26)).a(x.x_2.a(null, 3))
            val quickBarExit = x.x_2.f(SlideOffset(26)).a(x.x_2.b(null, 3))
            androidx.compose.animation.a_2.b(quickBarShown,
                androidx.compose.foundation.layout.a_2.m(scope.a(modifier, bottomCenter), 0.0f, 0.0f, 0.0f, 80f, 7), quickBarEnter, quickBarExit, null,
                c0.c_2.c(-396349810, PanelContent(quickBarContentState, viewModel), composer), composer, 200064)
            val confirmDialogState = U.d_2.t(viewModel.confirmDialogVisible(), composer)
            composer.X(-803653098)
            // The confirm dialog's two buttons are ConfirmDialogButton codes 0 and 1, both given
            // the composer's Context. Dismissing it sends ViewModelAction code 24.
            if (isConfirmDialogVisible(confirmDialogState)) {
                val dialogContext = composer.k(AndroidCompositionLocals_androidKt.c()) as Context
                S.B_2.a(ViewModelAction(viewModel, 24), c0.c_2.c(216391924, ConfirmDialogButton(viewModel, dialogContext, 0), composer), null,
                    c0.c_2.c(-657273678, ConfirmDialogButton(viewModel, dialogContext, 1), composer), null, EditorComposables.confirmDialogTitle, EditorComposables.confirmDialogText, null, 0L, 0L, 0L, 0L,
                    0.0f, null, composer, 1772592, 0, 16276)
            }
            composer.t()
            composer.X(-803578810)
            // The settings sheet gets StateAction code 3 as its close action. That action is
            // stored and rebuilt only on composer.f(settingsVisible) or the empty marker.
            if (EditorScreen.isSettingsVisible(settingsVisible)) {
                composer.X(-803574774)
                val settingsChanged = composer.f(settingsVisible)
                var hideSettings = composer.N()
                if (settingsChanged || hideSettings === empty) {
                    hideSettings = StateAction(settingsVisible, 3)
                    composer.h0(hideSettings)
                }
                val onHideSettings = hideSettings as g6.a_2
                composer.t()
                SettingsSheet.Content(viewModel, onHideSettings, composer, 8)
            }
            composer.t()
            // Everything below runs only while the cast dialog holder's value is true, and
            // castVisible repeats that same value.
            if (castDialogVisible.value as Boolean) {
                val castVisible = castDialogVisible.value as Boolean
                composer.X(-803570612)
                // The wireless display state is read through composer.g(castVisible) and stored.
                // It is not read again on each render while the dialog stays open.
                val castVisibleChanged = composer.g(castVisible)
                var wifiDisplay = composer.N()
                if (castVisibleChanged || wifiDisplay === empty) {
                    // A missing or unreadable setting counts as unknown
                    wifiDisplay = runCatching {
                        // Settings.Global.getInt without a default throws when the setting is
                        // missing, and runCatching turns that into UNKNOWN. Example: 1 gives
                        // ENABLED, 0 gives DISABLED, 2 gives UNKNOWN.
                        val wifiDisplayOn = Settings.Global.getInt(context.contentResolver, "wifi_display_on")
                        if (wifiDisplayOn == 1) {
                            WifiDisplayState.ENABLED
                        } else if (wifiDisplayOn == 0) {
                            WifiDisplayState.DISABLED
                        } else {
                            WifiDisplayState.UNKNOWN
                        }
                    }.getOrDefault(WifiDisplayState.UNKNOWN)
                    composer.h0(wifiDisplay)
                }
                val wifiDisplayState = wifiDisplay as WifiDisplayState
                composer.t()
                // The connection and name come from their own holders. The dialog also receives
                // the stored display state, a ContextAction built from viewModel, context and
                // castDialogVisible, and StateAction code 4 as its close action.
                val connection = EditorScreen.displayConnectionOf(displayConnection)
                val name = EditorScreen.displayNameOf(displayName)
                val castAction = ContextAction(viewModel, context, castDialogVisible)
                composer.X(-803543837)
                val castChanged = composer.f(castDialogVisible)
                var hideCastDialog = composer.N()
                if (castChanged || hideCastDialog === empty) {
                    hideCastDialog = StateAction(castDialogVisible, 4)
                    composer.h0(hideCastDialog)
                }
                val onHideCastDialog = hideCastDialog as g6.a_2
                composer.t()
                WirelessDisplayDialog.Content(connection, name, wifiDisplayState, castAction, onHideCastDialog, composer, 0)
            }
        }
    }

    /**
     * This is the three-argument entry point. It calls render and then returns S5.p_2.a, the same
     * value render uses as the gesture key unit.
     */
    override fun c(scope: D.v_2, composer: U.o_2, changed: Int): S5.p_2 {
        render(scope, composer, changed)
        return S5.p_2.a
    }

    companion object {
        @JvmStatic
        fun isConfirmDialogVisible(state: U.X_2): Boolean {
            return state.value as Boolean
        }

        @JvmStatic
        fun floatValueOf(state: S0_2): Float {
            return (state.value as Number).toFloat()
        }

        @JvmStatic
        fun floatStateValue(state: S0_2): Float {
            return (state.value as Number).toFloat()
        }

        @JvmStatic
        fun isRecordingState(state: U.X_2): Boolean {
            return state.value as Boolean
        }

        @JvmStatic
        fun isChipPreparing(state: U.X_2): Boolean {
            return state.value as Boolean
        }

        @JvmStatic
        fun pulseAlpha(pulse: y.F_2): Float {
            return (pulse.z.value as Number).toFloat()
        }

        @JvmStatic
        fun isTimerPreparing(state: U.X_2): Boolean {
            return state.value as Boolean
        }

        @JvmStatic
        fun isGuideVisible(state: U.X_2): Boolean {
            return state.value as Boolean
        }

        @JvmStatic
        fun thumbnailOf(state: U.X_2): Bitmap? {
            return state.value as Bitmap?
        }

        @JvmStatic
        fun thumbnailLabelOf(state: U.X_2): String? {
            return state.value as String?
        }

        @JvmStatic
        fun isPresetMenuVisible(state: U.X_2): Boolean {
            return state.value as Boolean
        }

        @JvmStatic
        fun isBusyOverlayVisible(state: U.X_2): Boolean {
            return state.value as Boolean
        }

        @JvmStatic
        fun isMessageVisible(state: U.X_2): Boolean {
            return state.value as Boolean
        }

        @JvmStatic
        fun isPromptVisible(state: U.X_2): Boolean {
            return state.value as Boolean
        }

        @JvmStatic
        fun promptFeatureOf(state: U.X_2): String {
            return state.value as String
        }

        @JvmStatic
        fun isQuickBarVisible(state: U.X_2): Boolean {
            return state.value as Boolean
        }
    }
}
