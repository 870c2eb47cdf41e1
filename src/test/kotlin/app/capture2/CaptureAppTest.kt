/*
 * Drives MainActivity through Compose UI tests under Robolectric, each starting as a fresh
 * install. Every test but consentLeadsThroughOnboardingToTheTour first moves the view model past
 * consent and onboarding with pastOnboarding. Tests set state in two ways: through view-model
 * calls and flags (openingFlag marks the card as streaming, toggleHudPanel opens a panel, setPaid
 * sets the account), and through clicks on nodes found by tag or by localized text. Results are
 * checked on screen and in SharedPreferences. freshInstall wipes those prefs and the per-app
 * locales after each test, but not the composition_guides file, so tests that write that file
 * clear it themselves.
 */
package app.capture2

import android.os.Looper
import android.util.TypedValue
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.ui.layout.LayoutInfo
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import android.content.Context
import app.faq.HelpTopics
import app.ui2.GuideConfiguration
import app.ui3.JsonOptionsParser
import com.brariria.capturestudio.MainActivity
import com.brariria.capturestudio.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The screens around the preview as CaptureApp joins them: consent, onboarding, tour, gestures, help, settings. */
@RunWith(RobolectricTestRunner::class)
class CaptureAppTest {
  /**
   * Launches MainActivity for each test; compose.activity is that live instance, so the view model
   * and prefs the tests read are the app's own.
   */
  @get:Rule val compose = createAndroidComposeRule<MainActivity>()

  /**
   * Resolves through the running activity, so expected labels follow whatever locale the app has
   * applied at that moment.
   */
  private fun text(id: Int) = compose.activity.getString(id)

  /** The app's prefs and locales outlive a test here; the next one starts as a fresh install again. */
  @After
  fun freshInstall() {
    // commit() writes synchronously, so the clear is on disk before the next test's activity reads
    // the prefs; otherwise consent, onboarding and settings choices would carry over.
    compose.activity.getCaptureViewModel().prefs.edit().clear().commit()
    // An empty locale list drops any per-app language a test chose, such as the Japanese picked in
    // the settings tests.
    AppCompatDelegate.setApplicationLocales(androidx.core.os.LocaleListCompat.getEmptyLocaleList())
  }

  /** Consent and onboarding done, as a returning user has them. */
  private fun pastOnboarding(): CaptureViewModel {
    val viewModel = compose.activity.getCaptureViewModel()
    viewModel.acceptPrivacy()
    viewModel.completeOnboarding()
    // Lets recomposition settle, so the tests that follow find the preview screen rather than the
    // consent or onboarding screens.
    compose.waitForIdle()
    return viewModel
  }

  @Test
  fun consentLeadsThroughOnboardingToTheTour() {
    compose.onNodeWithText(text(R.string.start_privacy_accept)).performClick()
    compose.onNodeWithTag("firstrun_step_welcome_upgrade").assertExists()
    // Four Next presses walk from the welcome step to the finish step; any other step count would
    // leave the finish tag absent.
    repeat(4) { compose.onNodeWithTag("onboarding_next").performClick() }
    compose.onNodeWithTag("firstrun_step_finish").assertExists()
    compose.onNodeWithTag("firstrun_tour").performClick()

    val prefs = compose.activity.getCaptureViewModel().prefs
    // Both flags are already saved by the time the tour button has been pressed.
    assertTrue(prefs.getBoolean("privacy_accepted", false))
    assertTrue(prefs.getBoolean("onboarding_done", false))
    compose.onNodeWithTag("first_run_tour").assertExists()
    compose.onNodeWithText(text(R.string.first_run_tour_source_title)).assertExists()
  }

  @Test
  fun gestureTutorialShowsOnceTheCardStreamsAndStaysDismissed() {
    val viewModel = pastOnboarding()
    viewModel.showGestureTutorial()
    // Marks the card as open; the tutorial was requested first, but Skip is only looked for after
    // this.
    viewModel.captureEngine.openingFlag.value = true
    // Runs main-looper work due within the next second, so anything posted with a delay is on
    // screen before Skip is sought.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    compose.onNodeWithText("Skip").performClick()

    assertFalse(viewModel.gestureTutorialVisible.value)
    assertTrue(viewModel.prefs.getBoolean("gesture_tutorial_done", false))
    compose.onNodeWithText("Skip").assertDoesNotExist()
    // Asked again (the next preview), it stays away.
    viewModel.showGestureTutorial()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    // The saved gesture_tutorial_done flag keeps the second request from showing the tutorial
    // again.
    assertFalse(viewModel.gestureTutorialVisible.value)
  }

  @Test
  fun gestureTutorialsSecondDotOpensTheGesturesPage() {
    val viewModel = pastOnboarding()
    viewModel.showGestureTutorial()
    viewModel.captureEngine.openingFlag.value = true
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    // The phone sheet's dots sit beside Skip; the last is the second page's.
    compose.onAllNodes(hasClickAction() and hasAnySibling(hasText("Skip")) and !hasText("Skip")).onLast().performClick()
    compose.onNodeWithText(text(app.R.string.text_7f1205b2)).assertExists()
  }

  @Test
  fun statsShowOnTheHudOnceACardIsConnected() {
    val viewModel = pastOnboarding()
    // The label plus a trailing space is matched as a substring, so it finds the HUD's stat line
    // rather than a bare label.
    val cpu = text(app.R.string.text_7f120704) + " "
    // No matches before the card opens: the stats appear only once openingFlag is set.
    assertEquals(0, compose.onAllNodesWithText(cpu, substring = true).fetchSemanticsNodes().size)
    viewModel.captureEngine.openingFlag.value = true
    compose.waitForIdle()
    // Indexing [0] fails when nothing matched, so this asserts that at least one stat line exists.
    compose.onAllNodesWithText(cpu, substring = true)[0].assertExists()
    compose.onAllNodesWithText(text(app.R.string.text_7f120705) + " ", substring = true)[0].assertExists()
  }

  @Test
  fun settingsPanelSearchesTheFaq() {
    val viewModel = pastOnboarding()
    viewModel.toggleHudPanel("settings")
    // first throws if no item has id wiring, so a renamed FAQ entry fails here rather than at the
    // search.
    val wiring = HelpTopics.topics.flatMap { it.items }.first { it.id == "wiring" }
    compose.onNodeWithTag("faq_search").performTextInput(text(wiring.question))
    compose.onNodeWithTag("faq_item_wiring").assertExists()
    compose.onNodeWithTag("faq_item_black_screen").assertDoesNotExist()
    // performTextInput appends to the query already typed, so the combined text matches no item
    // and the empty-results message shows.
    compose.onNodeWithTag("faq_search").performTextInput(" zzqx")
    compose.onNodeWithText(text(R.string.no_results)).assertExists()
  }

  @Test
  fun settingsRowsSaveTheirChoices() {
    val viewModel = pastOnboarding()
    viewModel.toggleHudPanel("settings")
    compose.onNodeWithText(text(R.string.settings_hud_density_compact)).performClick()
    compose.onNodeWithText(text(R.string.settings_time_format_24h)).performClick()
    compose.onNodeWithText(text(R.string.settings_reduce_motion)).performClick()
    compose.onNodeWithText("日本語").performClick()

    val prefs = viewModel.prefs
    // The null default makes an unsaved choice fail instead of quietly matching a default value.
    assertEquals("compact", prefs.getString("preferredHudDensity", null))
    assertEquals("24h", prefs.getString("preferredTimeFormat", null))
    assertTrue(prefs.getBoolean("preferredReduceMotion", false))
    assertEquals("ja", prefs.getString("preferredLanguage", null))
  }

  @Test
  fun hudGuidesButtonOpensTheGuidesPageLockedUntilPaid() {
    val viewModel = pastOnboarding()
    // The HUD's buttons show once a card streams.
    viewModel.captureEngine.openingFlag.value = true
    compose.waitForIdle()
    // performScrollTo scrolls the enclosing scrollable container until the button is visible, then
    // it is clicked.
    compose.onNodeWithText(text(2131887631)).performScrollTo().performClick()
    compose.onNodeWithText(text(R.string.compguide_title)).assertExists()
    // Unpaid: only the locked row, no guide options.
    compose.onNodeWithText(text(2131890700)).assertExists()
    compose.onNodeWithText(text(2131887605)).assertDoesNotExist()

    // Paid (the account's answer, set here by the test alone): the centre guide is turned on and
    // saved where the preview overlay reads it.
    setPaid(viewModel)
    // Recomposes with the paid state, so the locked row gives way to the guide options.
    compose.waitForIdle()
    compose.onNodeWithText(text(2131890700)).assertDoesNotExist()
    compose.onNodeWithText(text(2131887605)).performScrollTo().performClick()
    // The guide choice lives in its own composition_guides file, which freshInstall does not
    // clear.
    val guides = compose.activity.getSharedPreferences("composition_guides", Context.MODE_PRIVATE)
    // The message shows the file's contents on failure; a missing or unparsable entry gives null,
    // and null?.center == true is false.
    assertTrue(guides.all.toString(), JsonOptionsParser.parseOptions(guides.getString("current.v1", null))?.center == true)
    // Cleared here so the saved guide does not reach later tests.
    guides.edit().clear().commit()
  }

  @Test
  fun hudModeButtonKeepsSilentReplayLockedForUnpaid() {
    val viewModel = pastOnboarding()
    viewModel.captureEngine.openingFlag.value = true
    compose.waitForIdle()
    compose.onNodeWithText(text(2131890162)).performScrollTo().performClick()
    compose.waitForIdle()
    assertEquals("mode", viewModel.lockedFeatureName.value)
    // The mode stays FULL_RECORDING, so the locked choice was not applied.
    assertEquals(RecordingMode.FULL_RECORDING, viewModel.recordingMode.value)
    // The locked-feature hint is on screen; its OK closes it.
    compose.onNodeWithText(text(R.string.membership_gate_upgrade_title)).assertExists()
    compose.onNodeWithText(text(R.string.ok)).performClick()
    compose.onNodeWithText(text(R.string.membership_gate_upgrade_title)).assertDoesNotExist()
    assertFalse(viewModel.lockedFeatureVisibleState.value)
  }

  @Test
  fun darkAppearanceAndLanguageFromSettingsApplyOnTheNextStart() {
    val viewModel = pastOnboarding()
    viewModel.toggleHudPanel("settings")
    // Dark sits below the visible area, so it is scrolled to before the click.
    compose.onNodeWithText("Dark").performScrollTo().performClick()
    compose.onNodeWithText("日本語").performClick()
    assertEquals("dark", viewModel.prefs.getString("preferredAppearance", null))
    // The next start, on a device that kept no per-app locale: MainActivity sets both from the prefs.
    AppCompatDelegate.setApplicationLocales(androidx.core.os.LocaleListCompat.getEmptyLocaleList())

    // Recreating the activity runs MainActivity's start again, which reads preferredAppearance and
    // preferredLanguage from the prefs.
    compose.activityRule.scenario.recreate()
    val light = TypedValue()
    // isLightTheme resolves to a boolean; data 0 means false, so the recreated theme is dark.
    compose.activity.theme.resolveAttribute(androidx.appcompat.R.attr.isLightTheme, light, true)
    assertEquals(0, light.data)
    // This reads "ja" only if the new start applied the saved language to the emptied locale list.
    assertEquals("ja", AppCompatDelegate.getApplicationLocales().toLanguageTags())
  }

  @Test
  fun savedCompositionGuideIsDrawnOverThePreview() {
    val viewModel = pastOnboarding()
    viewModel.captureEngine.openingFlag.value = true
    compose.waitForIdle()
    // Drawing layers on the screen (drawing them needs native graphics, so they are counted): the
    // overlay adds its canvas only while a guide, grid or scanlines is on.
    fun layers(node: Any): Int {
      @Suppress("UNCHECKED_CAST")
      val children = node.javaClass.getMethod("getChildren\$ui_release").invoke(node) as List<Any>
      // Counts this node's drawBehind modifiers by element class name, then adds the counts from
      // every child recursively, giving the total for the whole tree.
      val own = (node as LayoutInfo).getModifierInfo().count { it.modifier.javaClass.simpleName == "DrawBehindElement" }
      return own + children.sumOf { layers(it) }
    }
    // Taken after the card streams and before any guide is saved, as the baseline.
    val before = layers(compose.onRoot().fetchSemanticsNode().layoutInfo)
    val guides = compose.activity.getSharedPreferences("composition_guides", Context.MODE_PRIVATE)
    guides.edit().putString("current.v1", JsonOptionsParser.serialize(GuideConfiguration.copy(GuideConfiguration(), 0, 0, true, 0, 22))).commit()
    compose.waitForIdle()
    val after = layers(compose.onRoot().fetchSemanticsNode().layoutInfo)
    // Cleared before the assertion, so a failing count still leaves the file empty for later
    // tests.
    guides.edit().clear().commit()
    // Exactly one more drawBehind layer: the overlay's canvas, added once the saved guide is read.
    assertEquals(before + 1, after)
  }

  @Test
  fun settingsOpensAboutWithTheVersion() {
    val viewModel = pastOnboarding()
    viewModel.toggleHudPanel("settings")
    compose.onNodeWithText(text(R.string.about)).performScrollTo().performClick()
    compose.onNodeWithText("Acme Suite 2.4.0 (49)").assertExists()
    // Opening about replaces the settings panel, so hudPanel now holds about.
    assertEquals("about", viewModel.hudPanel.value)
  }

  @Test
  fun updateNotificationsOffAlsoSavesAutoUpdateOff() {
    val viewModel = pastOnboarding()
    // Opens the about panel directly, where both update switches sit.
    viewModel.toggleHudPanel("about")
    compose.onNodeWithText(text(R.string.auto_update_title)).performClick()
    // The default is false, so true proves the switch saved its value.
    assertTrue(viewModel.prefs.getBoolean("update_auto_download", false))
    compose.onNodeWithText(text(R.string.notifications_title)).performClick()
    // The default is true here, so a false read means an explicit false was written: turning
    // notifications off also turned auto-download off.
    assertFalse(viewModel.prefs.getBoolean("update_auto_download", true))
  }
}
