/*
 * Checks that each activity start bumps the review launch count in prefs while keeping the stored
 * install date, and that marking the prompt hides it, records the app version and defers the next
 * chance by at least 180 days.
 */
package app.capture2

import com.brariria.capturestudio.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The review prompt's bookkeeping: launches since install, and the pause after a prompt. */
@RunWith(RobolectricTestRunner::class)
class ReviewPromptTest {
  /**
   * Each call builds and sets up a new activity, and the test relies on that counting one launch.
   */
  private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get().getCaptureViewModel()

  @Test
  fun launchesAreCountedAndAPromptWaitsHalfAYear() {
    val prefs = start().reviewPrefsStore.prefs
    val installed = prefs.getLong("review_install_date", 0L)
    val launches = prefs.getInt("review_launch_count", 0)
    assertTrue(installed > 0L && launches > 0)
    // The next start counts one more launch and keeps the install date.
    val next = start()
    assertEquals(launches + 1, prefs.getInt("review_launch_count", 0))
    assertEquals(installed, prefs.getLong("review_install_date", 0L))

    next.reviewPromptShown.value = true
    val before = System.currentTimeMillis()
    next.markReviewPrompted()
    assertFalse(next.reviewPromptVisible.value)
    assertEquals(next.appVersionName, prefs.getString("review_last_version", null))
    // 180 days at 86,400,000 ms each; reading the clock before the call keeps the lower bound
    // valid however long the call takes.
    assertTrue(prefs.getLong("review_next_eligible_at", 0L) >= before + 180 * 86_400_000L)
  }
}
