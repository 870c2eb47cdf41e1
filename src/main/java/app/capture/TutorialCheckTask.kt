/*
 * Waits up to five seconds for StateFlowAwaiter to report true, then waits until featureTipIndex
 * goes negative before deciding whether to request the gesture tutorial menu. Every path clears
 * tutorialShown. The menu is requested only when neither the in-memory flag nor the stored
 * preference marks the tutorial as done.
 */
package app.capture


import app.capture2.CaptureViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Shows the gesture tutorial once, after the feature tips are out of the way.
 */
class TutorialCheckTask(
    private val viewModel: CaptureViewModel
) {
    suspend fun run(): Unit {
        val connected = withTimeoutOrNull(5000L) {
            StateFlowAwaiter(viewModel).invoke()
        }
        // A timeout yields null, and both that and false skip the tutorial; the cast assumes the
        // awaiter returns a Boolean.
        if (connected == null || !(connected as Boolean)) {
            viewModel.tutorialShown = false
        } else {
            delay(600L)
            val currentTip = viewModel.featureTipIndex.value
            if (currentTip < 0) {
                finish()
            } else {
                // Suspends until the tip index drops below zero, then allows a further 400 ms.
                viewModel.featureTipIndex.first { it < 0 }
                delay(400L)
                finish()
            }
        }
    }

    private fun finish() {
        val gestureDone = viewModel.gestureTutorialShown
        if (!gestureDone) {
            val prefsDone = viewModel.prefs.getBoolean("gesture_tutorial_done", false)
            if (!prefsDone) {
                viewModel.tutorialShown = false
                // Setting the in-memory flag stops later checks in this view model from requesting
                // the menu again; nothing here writes gesture_tutorial_done.
                viewModel.gestureTutorialShown = true
                viewModel.menuPending.value = true
            } else {
                viewModel.tutorialShown = false
            }
        } else {
            viewModel.tutorialShown = false
        }
    }
}
