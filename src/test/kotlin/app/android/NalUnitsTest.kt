/*
 * Checks NalUnits on fixed parameter sets: splitting Annex B input, packing it into
 * length-prefixed packets, building the decoder configuration record, and handling input that is
 * already length-prefixed. It runs under a plain Application, so the app's own startup stays out
 * of these checks.
 */
package app.android

import android.app.Application
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NalUnitsTest {
  private val sps = byteArrayOf(0x67, 0x64, 0x00, 0x1f, 0x2c)
  private val pps = byteArrayOf(0x68, 0x11)

  @Test
  fun annexBIsSplitAndPackedAsLengthPrefixedAvc() {
    // Mixes a four-byte and a three-byte start code. Both must split, and neither may remain in
    // the units.
    val annexB = byteArrayOf(0, 0, 0, 1) + sps + byteArrayOf(0, 0, 1) + pps
    val units = NalUnits.splitNalUnits(annexB)
    assertEquals(2, units.size)
    assertArrayEquals(sps, units[0])
    assertArrayEquals(pps, units[1])

    val packet = NalUnits.toAvcPacket(annexB, keyFrame = true)
    // Five header bytes come first, then each unit behind a four-byte big-endian length: 5 for the
    // SPS and 2 for the PPS.
    assertArrayEquals(
      byteArrayOf(0x17, 0x01, 0, 0, 0, 0, 0, 0, 5) + sps + byteArrayOf(0, 0, 0, 2) + pps,
      packet,
    )
  }

  @Test
  fun decoderConfigCarriesProfileAndBothParameterSets() {
    val config = NalUnits.buildAvcDecoderConfig(byteArrayOf(0, 0, 0, 1) + sps, byteArrayOf(0, 0, 0, 1) + pps)
    // The record copies the SPS's bytes 1 to 3 (0x64 0x00 0x1f) and carries each set behind a
    // two-byte length, 0 5 and 0 2, with the start codes stripped.
    assertArrayEquals(
      byteArrayOf(0x17, 0, 0, 0, 0, 1, 0x64, 0x00, 0x1f, 0xff.toByte(), 0xe1.toByte(), 0, 5) + sps +
        byteArrayOf(1, 0, 2) + pps,
      config,
    )
  }

  @Test
  fun lengthPrefixedInputWhoseLengthStartsLikeAStartCodeIsCopiedAsIs() {
    // A 300-byte unit's length prefix reads 00 00 01 2C.
    val avc = byteArrayOf(0, 0, 1, 0x2c) + ByteArray(300) { 0x41 }
    // Against the key-frame case only the first header byte differs, and the body is the input
    // byte for byte.
    assertArrayEquals(byteArrayOf(0x27, 0x01, 0, 0, 0) + avc, NalUnits.toAvcPacket(avc, keyFrame = false))
  }

  @Test(expected = IllegalArgumentException::class)
  fun lengthPrefixedInputWithAnOverrunningLengthIsRejected() {
    // The prefix 00 00 10 00 claims 4096 bytes, but only two follow.
    NalUnits.toAvcPacket(byteArrayOf(0, 0, 0x10, 0, 0x65, 0x01), keyFrame = false)
  }
}
