/*
 * Checks what the application's start-up leaves behind once Robolectric creates BraririaApp: a log
 * file that holds the start lines, and a decoded watermark bitmap.
 */
package com.brariria.capturestudio

import app.capture.FileLogger
import app.capture.WatermarkHelper
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Process start-up through the manifest's application, BraririaApp. */
@RunWith(RobolectricTestRunner::class)
class BraririaAppTest {
  @Test
  fun startUpOpensTheLogAndDecodesTheWatermark() {
    assertTrue(RuntimeEnvironment.getApplication() is BraririaApp)
    val log = FileLogger.logFile!!.readText()
    assertTrue(log.contains("BraririaApp: === App Start ==="))
    // Start-up logs whether GMS is available, and under this runner it reports false.
    assertTrue(log.contains("BraririaApp: GMS available: false"))
    assertNotNull(WatermarkHelper.watermarkBitmap)
  }
}
