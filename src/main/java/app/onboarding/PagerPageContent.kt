/*
 * Renders one onboarding pager page by index and hands the shared permission states and pager
 * helpers to that page's composable. Pages 0 to 5 each map to one section, and any other index
 * draws nothing.
 */
package app.onboarding

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.capture.ui.BrightnessHandler
import app.capture.ui.StateUpdater
import app.capture2.CaptureViewModel
import kotlinx.coroutines.CoroutineScope

class PagerPageContent(
    val navigator: CaptureViewModel,
    val scope: CoroutineScope,
    val pagerState: PagerState,
    val cameraGranted: MutableState<Boolean>,
    val micGranted: MutableState<Boolean>,
    val hasRequestedOnce: MutableState<Boolean>,
    val permissionAsked: MutableState<Boolean>
) : @Composable (PagerScope, Int) -> Unit {
    @Composable
    override fun invoke(pagerScope: PagerScope, page: Int) {
        when (page) {
            // The language picker receives a LaunchInScope built on the same scope and pager
            // state, with kind 1.
            0 -> LanguagePicker(navigator,
                LaunchInScope(
                    scope, pagerState, 1
                ), 8)
            1 -> {
                // Reading .value here subscribes this page to the camera and microphone states, so
                // it recomposes when either one changes.
                val booleanValue = cameraGranted.value
                // remember without keys builds each StateUpdater once per page composition and
                // keeps it across recompositions, so OptionsPanel always gets the same callback
                // instances.
                val function1 = remember<Function1<Boolean, Unit>>(
                     {
                        StateUpdater(cameraGranted, 10)
                    }
                )
                val booleanValue1 = micGranted.value
                val function1_1 = remember<Function1<Boolean, Unit>>(
                     {
                        StateUpdater(micGranted, 11)
                    }
                )
                 OptionsPanel(booleanValue, function1, booleanValue1,
                    function1_1, 3120)
            }
            2 -> FeatureList(0)
            3 -> {
                // Remembered once, like the callbacks above; it holds the same hasRequestedOnce
                // and permissionAsked state objects that the layout owns.
                val function2 = remember<Function2<Boolean, Boolean, Unit>>(
                     {
                        BrightnessHandler(hasRequestedOnce,
                            permissionAsked, 2)
                    }
                )
                 PermissionsSection(function2, 6)
            }
            4 -> GiftSection(0)
            5 -> HintsSection(0)
        }
    }
}
