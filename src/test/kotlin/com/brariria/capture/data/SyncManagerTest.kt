/*
 * Launches MainActivity and moves it back to STARTED, which pauses it. It then idles the main
 * looper for up to five seconds until SyncManager logs anything. Exactly one line is expected,
 * saying the sync was skipped as disabled, along with the matching lastError.
 */
package com.brariria.capture.data

import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import com.brariria.capturestudio.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

/** Job 35: leaving the main activity runs the user-data sync (its replica push is switched off in this build). */
@RunWith(RobolectricTestRunner::class)
class SyncManagerTest {
  @Test
  fun pausingTheActivityRunsTheSync() {
    val scenario = ActivityScenario.launch(MainActivity::class.java)
    // Cleared after launch, so that only log lines caused by the pause are counted.
    ShadowLog.clear()
    scenario.moveToState(Lifecycle.State.STARTED)
    val deadline = System.currentTimeMillis() + 5_000
    while (ShadowLog.getLogsForTag("SyncManager").isEmpty() && System.currentTimeMillis() < deadline) {
      ShadowLooper.idleMainLooper()
      Thread.sleep(10)
    }
    assertEquals(listOf("user-data sync skipped: DISABLED"), ShadowLog.getLogsForTag("SyncManager").map { it.msg })
    assertEquals("DISABLED", SyncManager.lastError)
    scenario.close()
  }
}
