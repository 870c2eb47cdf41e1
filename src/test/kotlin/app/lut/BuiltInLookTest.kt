package app.lut

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import app.start.waitFor
import app.capture2.setPaid
import com.brariria.capturestudio.MainActivity
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 18: a built-in look (the monitor-check looks of the guides panel's analysis tab) is read
 * from the app's assets and checked against its SHA-256 before it reaches the preview. The first
 * commit holds no look assets, so the load fails, the panel says so and no LUT is applied.
 */
@RunWith(RobolectricTestRunner::class)
class BuiltInLookTest {
  @get:Rule val compose = createAndroidComposeRule<MainActivity>()

  @Test
  fun builtInLookWithoutItsAssetIsNotApplied() {
    val activity = compose.activity
    val viewModel = activity.getCaptureViewModel()
    compose.runOnIdle {
      viewModel.acceptPrivacy()
      viewModel.completeOnboarding()
      // The guides panel is Pro: the account's answer is set to paid here, by the test alone.
      setPaid(viewModel)
      viewModel.toggleHudPanel("guides")
    }
    // The analysis tab (second) lists the built-in looks by name.
    compose.onNodeWithText(activity.getString(2131887627)).performClick()
    compose.onNodeWithText("monitor.red").performScrollTo().performClick()
    assertTrue(waitFor { !PreviewController.stateFlow.value.isImporting })
    compose.onNodeWithText(activity.getString(app.R.string.image_load_failed)).assertExists()
    assertNull(PreviewController.activeLut)
    viewModel.prefs.edit().clear().commit()
  }
}
