package app.capture2

import android.app.Application
import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import app.start.waitFor
import com.brariria.capturestudio.MainActivity
import com.brariria.capturestudio.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** What the capture screen's root shows of the view model's state: messages, the newest capture, the highlight guide, the mode switch's confirmation, the review prompt. */
@RunWith(RobolectricTestRunner::class)
class RootMessagesTest {
  @get:Rule val compose = createEmptyComposeRule()
  private val app = ApplicationProvider.getApplicationContext<Application>()
  private val prefs get() = app.getSharedPreferences("brariria_prefs", Context.MODE_PRIVATE)

  private fun text(id: Int) = app.getString(id)

  /** A returning user: consent and onboarding done. */
  @Before
  fun returningUser() {
    prefs.edit().putBoolean("privacy_accepted", true).putBoolean("onboarding_done", true).commit()
  }

  @After
  fun freshInstall() {
    prefs.edit().clear().commit()
  }

  /** Runs the main looper and the composition's frames until [cond] holds. */
  private fun until(cond: () -> Boolean) = assertTrue(waitFor(20000) { compose.waitForIdle(); cond() })

  /** The capture screen with its HUD, as when a card streams. */
  private fun capture(): Pair<MainActivity, CaptureViewModel> {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val vm = activity.getCaptureViewModel()
    vm.captureEngine.openingFlag.value = true
    compose.waitForIdle()
    return activity to vm
  }

  @Test
  fun aScreenshotShowsItsMessageAndThumbnail() {
    val (vm, _) = openOnUvcCard(::until)
    compose.onNodeWithText(text(2131887874)).performScrollTo().performClick()
    until { vm.recentBitmapState.value != null }
    compose.onNodeWithText(text(R.string.share_saved_shared)).assertExists()
    compose.onNodeWithContentDescription(text(R.string.share_using)).assertExists()
  }

  @Test
  fun theFirstHighlightPressShowsTheGuideUntilItIsDone() {
    val (_, vm) = capture()
    compose.onNodeWithText(text(2131887764)).performScrollTo().performClick()
    compose.onNodeWithText(text(R.string.capture_stepper_step1_title)).assertExists()
    repeat(2) { compose.onNodeWithText(text(R.string.capture_stepper_next)).performClick() }
    compose.onNodeWithText(text(R.string.capture_stepper_done)).performClick()
    assertTrue(vm.prefs.getBoolean("highlightGuideCompleted", false))
    compose.onNodeWithText(text(R.string.capture_stepper_step3_title)).assertDoesNotExist()
  }

  @Test
  fun aPaidModeSwitchAsksThenSwitches() {
    val (_, vm) = capture()
    setPaid(vm)
    compose.onNodeWithText(text(2131890162)).performScrollTo().performClick()
    // The confirmation names the mode asked for; the mode stays until it is confirmed.
    compose.onNodeWithText(text(2131890161)).assertExists()
    assertEquals(RecordingMode.FULL_RECORDING, vm.recordingMode.value)
    compose.onNodeWithText(text(R.string.confirm)).performClick()
    until { vm.recordingMode.value == RecordingMode.SILENT_REPLAY }
    assertEquals(false, vm.modeChangePendingState.value)
  }

  @Test
  fun theReviewPromptsRateOpensTheStoreAndIsStored() {
    val (activity, vm) = capture()
    // What ReviewPromptCheck sets after a quarter hour of streaming, once launches and days suffice.
    vm.reviewPromptShown.value = true
    compose.onNodeWithText(text(R.string.review_prompt_rate)).performClick()
    assertEquals(vm.appVersionName, vm.reviewPrefsStore.prefs.getString("review_last_version", null))
    assertEquals("market://details?id=${activity.packageName}", shadowOf(activity).nextStartedActivity.dataString)
    compose.onNodeWithText(text(R.string.review_prompt_title)).assertDoesNotExist()
  }
}
