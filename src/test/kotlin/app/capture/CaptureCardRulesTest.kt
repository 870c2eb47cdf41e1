package app.capture

import app.capture3.ChipsetFamily
import app.capture3.FourKCertificationSample
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the 4K certification and the card compatibility rest on. */
class CaptureCardRulesTest {
  private fun sample(width: Int?, fps: Float, age: Long = 40, connected: Boolean = true) =
    FourKCertificationSample(0, connected, width, width?.let { it * 9 / 16 }, fps, age, null, 1, null, null, null)

  private fun verdict(samples: List<FourKCertificationSample>, mode: FourKMode = FourKMode.FOUR_K_30, durationMs: Long = 10_000) =
    CaptureVerifier.verifyFrameDelivery(mode, samples, durationMs, 10_000).let { it.outcome to it.reason }

  @Test
  fun certificationVerdicts() {
    val good = List(10) { sample(3840, 30f) }
    assertEquals(ProbeState.PASSED to "verified", verdict(good))
    assertEquals(ProbeState.FAILED to "insufficient_duration", verdict(good, durationMs = 9_999))
    assertEquals(ProbeState.FAILED to "capture_disconnected", verdict(good + sample(3840, 30f, connected = false)))
    // One frame older than 1.5 s fails the run.
    assertEquals(ProbeState.FAILED to "stale_frame_delivery", verdict(good + sample(3840, 30f, age = 1_501)))
    assertEquals(ProbeState.INCONCLUSIVE to "actual_dimensions_unavailable", verdict(List(10) { sample(null, 30f) }))
    // 80 % of the samples must be 4K and reach the mode's minimum rate (25 of 30, 52 of 60).
    assertEquals(ProbeState.PASSED to "verified", verdict(List(8) { sample(3840, 30f) } + List(2) { sample(1920, 30f) }))
    assertEquals(ProbeState.FAILED to "actual_resolution_below_4k", verdict(List(7) { sample(3840, 30f) } + List(3) { sample(1920, 30f) }))
    assertEquals(ProbeState.FAILED to "frame_rate_below_threshold", verdict(List(10) { sample(3840, 24f) }))
    assertEquals(ProbeState.FAILED to "frame_rate_below_threshold", verdict(good, FourKMode.FOUR_K_60))
  }

  @Test
  fun compatibilityPolicyByVendorAndProduct() {
    // The MS2130 gives no 4K over USB and is never probed; its "S" sibling may be.
    val ms2130 = DeviceProfiles.profileFor(0x345F, 0x2130)
    assertEquals(ChipsetFamily.MACROSILICON_MS2130, ms2130.model)
    assertEquals(false, ms2130.supports4kOutputOverride)
    assertFalse(ms2130.allowFourK30Probe || ms2130.allowFourK60Probe)
    val ms2130s = DeviceProfiles.profileFor(0x345F, 0x2132)
    assertEquals(ChipsetFamily.MACROSILICON_MS2130S, ms2130s.model)
    assertNull(ms2130s.supports4kOutputOverride)
    assertTrue(ms2130s.allowFourK30Probe && ms2130s.allowFourK60Probe)
    // The same product under the other vendor id is the shared-identity chip.
    assertEquals(ChipsetFamily.MACROSILICON_MS2130_SHARED_IDENTITY, DeviceProfiles.profileFor(0x534D, 0x2130).model)
    assertSame(DeviceProfiles.DEFAULT, DeviceProfiles.profileFor(1, 2))
    assertTrue(KnownCaptureDevices.devices.contains(ChipsetFamily.MACROSILICON_MS2130S))
    assertFalse(KnownCaptureDevices.devices.contains(ChipsetFamily.MACROSILICON_MS2130))
  }
}
