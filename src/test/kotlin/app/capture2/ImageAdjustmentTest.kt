package app.capture2

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.brariria.capturestudio.MainActivity
import com.brariria.capturestudio.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 17: the HUD's adjust sheet, its presets and sliders behind the premium gate, saved in adj_*. */
@RunWith(RobolectricTestRunner::class)
class ImageAdjustmentTest {
  @get:Rule val compose = createAndroidComposeRule<MainActivity>()

  @Test
  fun adjustSheetIsLockedUnpaidAndAppliesAndSavesPaid() {
    val activity = compose.activity
    val viewModel = activity.getCaptureViewModel()
    compose.runOnIdle {
      viewModel.acceptPrivacy()
      viewModel.completeOnboarding()
      viewModel.toggleHudPanel("adjust")
    }
    compose.onNodeWithText(activity.getString(R.string.adjustments_title)).assertExists()
    // The preset buttons sit in one row beside their labels; VIVID is the second.
    val vivid = compose.onAllNodes(hasClickAction() and hasAnySibling(hasText(activity.getString(R.string.filter_vivid))))[1]

    // Unpaid: a slider move and a console preset show the locked hint and save nothing.
    viewModel.adjustBrightness(0.3f)
    assertTrue(viewModel.lockedFeatureVisibleState.value)
    assertEquals("adjustment", viewModel.lockedFeatureName.value)
    vivid.performClick()
    assertEquals("filter", viewModel.lockedFeatureName.value)
    assertFalse(viewModel.prefs.contains("adj_brightness") || viewModel.prefs.contains("filterPreset"))

    // Paid (the account's answer, set here by the test alone): the preset applies and is kept.
    setPaid(viewModel)
    vivid.performClick()
    assertEquals("vivid", viewModel.prefs.getString("filterPreset", null))
    assertEquals(1.2f, viewModel.prefs.getFloat("adj_saturation", 0f))
    viewModel.adjustBrightness(0.3f)
    assertEquals(0.3f, viewModel.getImageAdjustment().brightness)
    assertEquals(0.3f, viewModel.prefs.getFloat("adj_brightness", 0f))
    // The consents given above are not kept for the next test's fresh start.
    viewModel.prefs.edit().clear().commit()
  }
}
