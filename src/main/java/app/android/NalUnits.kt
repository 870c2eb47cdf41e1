package app.android

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

object NalUnits {
  /**
   * The size cap bounds the copying work on malformed input.
   */
  private const val MAX_CONFIG_BYTES = 2_000_000
  private const val MAX_NAL_UNITS = 64
  private const val MAX_SHORT = 65535
  private const val MIN_AVC_SCAN_BYTES = 4

  // Splits Annex B data into its NAL units (without start codes).
  fun splitNalUnits(bytes: ByteArray): List<ByteArray> {
    require(bytes.size <= MAX_CONFIG_BYTES)
    // No leading start code: not Annex B, so the input is returned as a single unit.
    if (startCodeLength(bytes, 0) == 0) return listOf(bytes)
    val nalUnits = mutableListOf<ByteArray>()
    var index = 0
    while (index < bytes.size) {
      val codeLength = startCodeLength(bytes, index)
      // Always holds: the first index passed the check above, and the inner scan stops only at a
      // start code or at the end.
      require(codeLength > 0)
      val nalStart = index + codeLength
      index = nalStart
      // The 4-byte code is tested before the 3-byte one, so 00 00 00 01 ends the unit at its first
      // zero byte.
      while (index < bytes.size && startCodeLength(bytes, index) == 0) index += 1
      // Back-to-back start codes would give empty units, which are dropped.
      if (index > nalStart) nalUnits += bytes.copyOfRange(nalStart, index)
      require(nalUnits.size <= MAX_NAL_UNITS)  // bounds the loop against hostile input
    }
    return nalUnits
  }

  fun startCodeLength(bytes: ByteArray, index: Int): Int = when {
    index + 3 < bytes.size &&
      bytes[index] == 0.toByte() &&
      bytes[index + 1] == 0.toByte() &&
      bytes[index + 2] == 0.toByte() &&
      bytes[index + 3] == 1.toByte() -> 4
    index + 2 < bytes.size &&
      bytes[index] == 0.toByte() &&
      bytes[index + 1] == 0.toByte() &&
      bytes[index + 2] == 1.toByte() -> 3
    else -> 0
  }

  // Builds a key-frame sequence-header packet: a 5-byte header followed by an avcC record
  // holding the first SPS and the first PPS found in the given data.
  fun buildAvcDecoderConfig(sps: ByteArray, pps: ByteArray): ByteArray {
    val nalUnits = splitNalUnits(sps) + splitNalUnits(pps)
    // The low five bits of the NAL header are the unit type: 7 is SPS, 8 is PPS.
    val spsNal = nalUnits.firstOrNull { it.isNotEmpty() && (it[0].toInt() and 0x1f) == 7 }
    val ppsNal = nalUnits.firstOrNull { it.isNotEmpty() && (it[0].toInt() and 0x1f) == 8 }
    val spsUnit = requireNotNull(spsNal)
    val ppsUnit = requireNotNull(ppsNal)
    // Bytes 1 to 3 of the SPS (profile, compatibility, level) are copied into the record, and both
    // lengths must fit in 16 bits.
    require(spsUnit.size in 4..MAX_SHORT && ppsUnit.size in 1..MAX_SHORT)
    return ByteArrayOutputStream().also { output ->
      val writer = DataOutputStream(output)
      // 0x17 is key frame and AVC, 0x00 is sequence header, then a zero composition time. 0xff
      // sets 4-byte NAL lengths and 0xe1 a count of one SPS.
      writer.write(byteArrayOf(
        0x17, 0x00, 0x00, 0x00, 0x00,
        0x01, spsUnit[1], spsUnit[2], spsUnit[3], 0xff.toByte(), 0xe1.toByte(),
      ))
      writer.writeShort(spsUnit.size)
      writer.write(spsUnit)
      // Count of one PPS.
      writer.writeByte(1)
      writer.writeShort(ppsUnit.size)
      writer.write(ppsUnit)
    }.toByteArray()
  }

  // True when the data is consumed exactly by whole units with four-byte length prefixes.
  private fun isLengthPrefixed(bytes: ByteArray): Boolean {
    val input = ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN)
    var units = 0
    while (input.hasRemaining()) {
      if (input.remaining() < MIN_AVC_SCAN_BYTES || ++units > MAX_NAL_UNITS) return false
      val length = input.int
      if (length <= 0 || length > input.remaining()) return false
      input.position(input.position() + length)
    }
    return true
  }

  // Prefixes a 5-byte packet header and writes the NAL units with four-byte length prefixes.
  // Annex B input is converted; input that is already length-prefixed is validated and
  // copied as is.
  fun toAvcPacket(bytes: ByteArray, keyFrame: Boolean): ByteArray {
    // 0x17 or 0x27 marks key or inter frame, 0x01 a NAL unit packet, then a zero composition time.
    val header = byteArrayOf(
      if (keyFrame) 0x17 else 0x27,
      0x01, 0x00, 0x00, 0x00,
    )
    return ByteArrayOutputStream().also { output ->
      val writer = DataOutputStream(output)
      writer.write(header)
      val codeLength = if (bytes.size >= 3 && bytes[0] == 0.toByte() && bytes[1] == 0.toByte()) {
        if (bytes[2] == 0.toByte() && bytes.size >= 4 && bytes[3] == 1.toByte()) 4
        else if (bytes[2] == 1.toByte() && !isLengthPrefixed(bytes)) 3
        else 0
      } else {
        0
      }
      if (codeLength > 0) {
        splitNalUnits(bytes).forEach { nalUnit ->
          writer.writeInt(nalUnit.size)
          writer.write(nalUnit)
        }
      } else {
        val input = ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN)
        var units = 0
        while (input.hasRemaining()) {
          require(input.remaining() >= MIN_AVC_SCAN_BYTES)
          require(++units <= MAX_NAL_UNITS)
          val length = input.int
          // Zero or overrunning lengths are rejected, so valid input is consumed exactly by whole
          // units.
          require(length > 0 && length <= input.remaining())
          input.position(input.position() + length)
        }
        writer.write(bytes)
      }
    }.toByteArray()
  }
}
