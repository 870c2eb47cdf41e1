/*
 * Chooses what appears inside the animated visibility slot from mode. Mode 0 shows the about
 * screen, mode 1 shows the file gallery, and every other value shows the gesture onboarding
 * layout. pageState holds the onboarding page shared between the layout and its page-change
 * callback. controlsEnabled is forwarded to the about screen and gallery, and it also selects the
 * phone or tablet onboarding variant.
 */
package app.onboarding

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.capture.ui.OnboardingNavigator
import app.capture2.CaptureViewModel
import app.capture2.PanelLayout
import app.capture.ui2.AboutScreen
import app.capture.ui2.GestureOnboardingComposables
import app.capture.ui2.fileGallery

/**
 * Visibility branch — dispatches AboutScreen / FileGallery / GestureLayout.
 */
@Composable
fun AnimatedVisibilityScope.ModeVisibilityBranch(
    mode: Int,
    controlsEnabled: Boolean,
    visibleState: MutableState<Boolean>,
    itemsState: MutableState<List<Any>>,
    pageState: MutableIntState,
    navigator: OnboardingNavigator,
    viewModel: CaptureViewModel,
) {
    when (mode) {
        0 -> {
            // The second callback opens settings first and then clears visibleState, hiding
            // whatever visibility this slot is driven by.
            AboutScreen.shows(
                viewModel,
                { viewModel.closeAbout() },
                {
                    viewModel.openSettings()
                    visibleState.value = false
                },
                controlsEnabled,
            )
        }
        // The gallery gets the current list snapshot, and its callback switches the panel layout
        // to the file gallery.
        1 -> fileGallery(
            itemsState.value,
            { viewModel.switchPanelLayout(PanelLayout.FILE_GALLERY) },
            controlsEnabled,
        )
        else -> {
            // Gesture onboarding
            if (controlsEnabled) {
                // Both variants read the current page and write back the page they report, so
                // swapping variants keeps the same page.
                GestureOnboardingComposables.drawPhoneGestureLayout(
                    pageState.intValue,
                    { page: Int -> pageState.intValue = page },
                    navigator,
                )
            } else {
                GestureOnboardingComposables.drawTabletGestureLayout(
                    pageState.intValue,
                    { page: Int -> pageState.intValue = page },
                    navigator,
                )
            }
        }
    }
}
