/*
 * Holds two Compose entry points that decide what to show from view-model flows. One shows the
 * first-run pages only while several conditions hold together. The other shows a height-capped
 * card unless its dialog key has already been recorded as shown. Both read StateFlows with
 * collectAsState, so a change in any of those flows recomposes the screen and can show or hide the
 * content.
 */
package app.ui3

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.collectAsState
import app.capture2.CaptureViewModel
import app.firstrun.OnboardingFlow
import app.ui2.ViewActionRunner
import app.ui2.ModeTab
import app.ui2.CardContentLambda

@Composable
fun UpgradeDialog(
    viewModel: CaptureViewModel,
    enabled: Boolean,
) {
    val showLearning by viewModel.showGuideState.collectAsState()
    val batteryMode by viewModel.batteryModeFlow.collectAsState()
    val isFadingOut by viewModel.isPaused.collectAsState()
    val state by viewModel.cameraManager.stateFlow.collectAsState()
    // The page shows only while the guide flag and enabled are both true and battery mode, pause
    // and an active camera output are all off. If any one of these fails, the page is removed.
    if (showLearning && enabled && !batteryMode && !isFadingOut && !state.isOutputActive()) {
        // remember keyed on viewModel keeps the same runner across recompositions and only creates
        // a new one when the view model changes. The second runner below works the same way.
        val onDismiss = remember(viewModel) { ViewActionRunner(viewModel, 7) }
        val screens = if (viewModel.isFirstRun) OnboardingFlow.REPLAY else OnboardingFlow.UPGRADE
        val onSwipeToDismiss = remember(viewModel) { ViewActionRunner(viewModel, 8) }
        FirstRunPage(viewModel, onDismiss, screens, onSwipeToDismiss)
    }
}

@Composable
fun WorkshopScreen(viewModel: CaptureViewModel) {
    val orientation = ModeTab.WORKSHOP
    val shownDialogs by viewModel.dialogShownFlow.collectAsState()
    // Once "WORKSHOP" is in the shown set, the function returns before drawing anything.
    if ("WORKSHOP" in shownDialogs) return
    // rememberSaveable keeps this counter across configuration changes and saved-state restore,
    // keyed by the workshop tab.
    val visible = rememberSaveable(orientation) { mutableStateOf(0) }
    // The card height is a quarter of the screen height, clamped to 72..144 dp. For example, an
    // 800 dp screen gives 200, which is capped to 144, and a 240 dp screen gives 60, which is
    // raised to 72.
    val cardHeight = (LocalConfiguration.current.screenHeightDp / 4)
        .coerceIn(72, 144).dp
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(max = cardHeight),
        content = {
            CardContentLambda(visible, viewModel)
        },
    )
}
