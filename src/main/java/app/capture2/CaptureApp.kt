package app.capture2

import android.content.SharedPreferences
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import app.capture.ui.ViewActionLambda
import app.firstrun.ScreenBrightnessLambda
import app.capture.ui2.UpdateScreen
import app.capture3.TelemetryEvents
import app.diagnose.CrashReportingController
import app.ui.dialog.SheetComposables
import app.ui2.showFirstRunTour
import app.ui3.CaptureScreenWithControls
import app.ui3.ConnectStep
import app.ui3.EntriesStep
import app.ui3.FaqScreen
import app.ui3.FinishStep
import app.ui3.GestureScreens
import app.ui3.MembershipStep
import app.ui3.OnboardingNavigation
import app.ui3.SettingsContent
import app.ui3.WelcomeUpgradeStep
import app.ui3.showTroubleshoot
import com.brariria.capturestudio.MainActivity
import com.brariria.capturestudio.R
import kotlinx.coroutines.CoroutineScope

/**
 * Root of the main activity, in the saved light/dark appearance: the privacy consent first (a
 * fresh install starts there), then the onboarding steps until they are done, then the capture
 * screen.
 */
@Composable
fun CaptureApp(activity: MainActivity, prefs: SharedPreferences) {
    val viewModel = activity.getCaptureViewModel()
    val showPrivacyDialog by viewModel.showPrivacyDialog.collectAsState()
    val showOnboarding by viewModel.showOnboarding.collectAsState()
    val hudPanel by viewModel.hudPanel.collectAsState()
    val gestureTutorialVisible by viewModel.gestureTutorialVisible.collectAsState()
    val userData by viewModel.exposureEvents2.collectAsState()
    // Battery mode's dim level goes to the window; its -1 (off) gives the system brightness back.
    val dimLevel = remember { mutableStateOf(-1f) }
    dimLevel.value = viewModel.screenDimLevelState.collectAsState().value
    @Suppress("UNCHECKED_CAST")
    LaunchedEffect(dimLevel.value, ScreenBrightnessLambda(dimLevel, activity, null) as suspend CoroutineScope.() -> Unit)
    // Same order as MainActivity's theme choice: the last resolved appearance, then the preferred
    // one; "system" follows the device.
    val appearance = prefs.getString("lastResolvedAppearance", prefs.getString("preferredAppearance", "system"))
    val dark = when (appearance) {
        "light" -> false
        "dark" -> true
        else -> isSystemInDarkTheme()
    }
    // The sheets and dialogs read the user-data state and the appearance through the app's locals.
    MaterialTheme(colorScheme = if (dark) darkColorScheme() else lightColorScheme()) {
        SheetComposables.ProvideLocalizedContent(userData, darkMode = dark) {
        Surface(Modifier.fillMaxSize()) {
            if (showOnboarding) {
                Onboarding(viewModel)
            } else {
                app.capture.ui2.LivePreview(viewModel)
                // The composition guides, grid and scanlines over the preview, fitted as it is (fit or fill).
                (viewModel.actualResolution.collectAsState().value ?: viewModel.requestedResolution.collectAsState().value).let { app.ui3.drawScanlinesAndGrid(it?.width ?: 0, it?.height ?: 0, viewModel.previewFillMode.collectAsState().value, viewModel.isCameraConnected.collectAsState().value) }
                // The HUD with controls is the fullscreen HUD: F11, Ctrl+G, Esc and its Exit button
                // leave it (or, toggling, come back) for the compact panel, whose tap brings the
                // controls back (toggleMuteGuard flips controlsVisible).
                LaunchedEffect(viewModel) {
                    viewModel.fullscreenCommands.collect { if (it == CaptureCommand.TOGGLE || viewModel.controlsVisible.value) viewModel.toggleMuteGuard() }
                }
                // Either sits where the user dragged it (hudOffsetX/Y).
                val hudPlacement = app.ui3.hudPlacement(viewModel)
                if (viewModel.controlsVisible.collectAsState().value) CaptureScreenWithControls(
                    viewModel,
                    onExitFullscreen = { viewModel.fullscreenCommands.tryEmit(CaptureCommand.EXIT) },
                    onCaptureReadiness = { viewModel.toggleHudPanel("device_info") },
                    onOpenLink = viewModel::openLink,
                    onOpenAccount = { viewModel.toggleHudPanel("account") },
                    onClose = {},
                    overrides = null,
                    modifier = hudPlacement,
                ) else app.ui3.CaptureScreen(viewModel, onCaptureReadiness = { viewModel.toggleHudPanel("device_info") }, overrides = null, modifier = hudPlacement)
                // The HUD's settings button opens settings with help (FAQ, troubleshooting) below.
                if (hudPanel == "settings") SettingsSheet(viewModel)
                if (hudPanel == "account") app.ui3.AccountSheet(viewModel)
                app.ui3.showSourceDialogs(viewModel)
                // The HUD's format label opens the device info card.
                if (hudPanel == "device_info") app.ui3.showDeviceInfo(viewModel, Modifier.padding(16.dp), showAll = true)
                if (hudPanel == "adjust") app.capture.ui2.FilterPanels.drawAdjustmentToggle(viewModel) { viewModel.toggleHudPanel("adjust") }
                if (hudPanel == "share") app.ui3.fileSheet(viewModel.recordings.collectAsState().value, { viewModel.toggleHudPanel("share") }, false)
                if (hudPanel == "guides") app.ui3.showSettingsDialog(viewModel) { viewModel.toggleHudPanel("guides") }
                if (hudPanel == "about") app.ui3.DialogContent.UpdateSettings(viewModel) { viewModel.toggleHudPanel("about") }
                if (hudPanel == "highlight_log") app.capture.ui.RecordingSession.renderRecordingScreen(viewModel, { viewModel.toggleHudPanel("highlight_log") }, LocalConfiguration.current.run { screenWidthDp > screenHeightDp })
                if (viewModel.gifMode.collectAsState().value) app.capture.ui2.RecordingsScreen(viewModel, onBack = viewModel::toggleGifMode)
                // An unpaid press of a premium action shows the locked-feature hint over the panels.
                LockedFeatureHint(viewModel)
                // The messages, the newest capture, the highlight guide and the prompts the view model raises.
                HighlightGuide(viewModel)
                ModeChangeConfirm(viewModel)
                ReviewPrompt(viewModel)
                RecentMediaThumbnail(viewModel)
                ToastMessage(viewModel)
                // The card's stalled stream (a press reconnects it) and the saved replays' count.
                StreamStatus(viewModel)
                GestureScreens.AnimatedGestureSheet(
                    gestureTutorialVisible,
                    viewModel::dismissGestureTutorial,
                    Modifier,
                    LocalConfiguration.current.smallestScreenWidthDp >= 600,
                    0f,
                )
                showFirstRunTour(viewModel)
            }
            UpdateScreen(viewModel)
            if (showPrivacyDialog) {
                // The consent's two choices as the first-run consent holds them (v6/ContentLambdas):
                // usage statistics and crash reports, each starting from what the code reads (off
                // until the user opts in).
                val context = LocalContext.current
                val telemetry = rememberSaveable { mutableStateOf(TelemetryEvents.isTelemetryEnabled(context)) }
                val crashReports = rememberSaveable { mutableStateOf(CrashReportingController.isReportingEnabled(context)) }
                AlertDialog(
                    onDismissRequest = {},
                    title = { Text(stringResource(R.string.start_privacy_title)) },
                    text = {
                        Column {
                            Text(stringResource(R.string.start_privacy_message))
                            for ((choice, label, tag) in listOf(
                                Triple(telemetry, R.string.start_privacy_telemetry, "privacy_telemetry"),
                                Triple(crashReports, R.string.start_privacy_crash_reports, "privacy_crash_reports"),
                            )) {
                                Row(
                                    Modifier.fillMaxWidth().testTag(tag)
                                        .toggleable(choice.value, role = Role.Checkbox) { choice.value = it },
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    Checkbox(checked = choice.value, onCheckedChange = null)
                                    Text(stringResource(label))
                                }
                            }
                        }
                    },
                    confirmButton = {
                        // Agree stores both choices (the telemetry opt-in through ViewActionLambda
                        // kind 8), then the consent.
                        TextButton(onClick = {
                            CrashReportingController.setReportingEnabled(context, crashReports.value)
                            ViewActionLambda(context, viewModel::acceptPrivacy, telemetry, 8).invoke()
                        }) {
                            Text(stringResource(R.string.start_privacy_accept))
                        }
                    },
                    dismissButton = {
                        // Without consent the app does not go on.
                        TextButton(onClick = activity::finish) {
                            Text(stringResource(R.string.start_privacy_decline))
                        }
                    },
                )
            }
        }
        }
    }
}

/** The first-run steps: welcome, connect the card, entries, membership, finish. */
@Composable
private fun Onboarding(viewModel: CaptureViewModel) {
    var step by rememberSaveable { mutableIntStateOf(0) }
    val stepCount = 5
    BoxWithConstraints(Modifier.fillMaxSize()) {
        val compact = maxHeight.value.toInt() <= 559
        Column(Modifier.fillMaxSize()) {
            Box(Modifier.fillMaxWidth().weight(1f)) {
                when (step) {
                    0 -> WelcomeUpgradeStep()
                    1 -> ConnectStep()
                    2 -> EntriesStep(compact)
                    3 -> MembershipStep()
                    else -> FinishStep(viewModel)
                }
            }
            OnboardingNavigation(
                stepIndex = step,
                stepCount = stepCount,
                compact = compact,
                onPrevious = { if (step > 0) step-- },
                onSkipStep = { if (step < stepCount - 1) step++ },
                onNext = { if (step < stepCount - 1) step++ },
                onTour = { viewModel.completeOnboarding(); viewModel.startFirstRunTour() },
                onComplete = viewModel::completeOnboarding,
            )
        }
    }
}

/**
 * The "settings" panel of the HUD; closing the sheet closes the panel. Its About button opens the
 * about-and-update dialog in the sheet's place.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SettingsSheet(viewModel: CaptureViewModel) {
    SheetComposables.BottomSheetDialog(
        onDismissRequest = { viewModel.toggleHudPanel("settings") },
        sheetState = rememberModalBottomSheetState(),
    ) {
        Column(Modifier.verticalScroll(rememberScrollState())) {
            SettingsContent(viewModel)
            app.ui3.DialogContent.ThemeDialog(viewModel, viewModel.preferredAppearanceState.collectAsState().value, viewModel::setPreferredAppearance, {}, {}, true, Modifier)
            TextButton(onClick = { viewModel.toggleHudPanel("about") }) { Text(stringResource(R.string.about)) }
            FaqScreen()
            showTroubleshoot(viewModel)
        }
    }
}
