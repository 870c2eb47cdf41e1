/*
 * Converts a three-plane YUV 4:2:0 camera Image into a DirectorFrame with tightly packed, possibly
 * downscaled planes. toYuvFrame checks the crop and, on API 33+, the image's DataSpace, returning
 * null for anything it cannot represent. It then calls copyPlane once for luma and twice for the
 * half-size chroma planes. copyPlane samples by nearest neighbour using integer division and
 * honours row and pixel strides, so both planar and interleaved chroma layouts work. extractChroma
 * samples one chroma plane from a packed byte array.
 */
package app.android

import android.hardware.DataSpace
import android.media.Image
import android.os.Build
import app.director.DirectorFrame
import app.ui3.FrameSizes

object ImageConverter {
  fun toYuvFrame(
    image: Image,
    rotation: Int,
    mirrorPreview: Boolean,
    frameSize: Int,
  ): DirectorFrame? {
    val cropRect = image.cropRect
    // target.first and target.second become the output size. copyPlane requires each to be at most
    // the crop's, so frames can only shrink.
    val target = FrameSizes.find(cropRect.width(), cropRect.height(), frameSize) ?: return null
    if (image.planes.size != 3) return null
    // The crop must lie inside the image with even offsets and size so that the
    // half-size chroma planes line up with it.
    if (cropRect.left < 0 || cropRect.top < 0 || cropRect.right > image.width ||
      cropRect.bottom > image.height || cropRect.left % 2 != 0 || cropRect.top % 2 != 0 ||
      cropRect.width() % 2 != 0 || cropRect.height() % 2 != 0
    ) return null
    // Before API 33 dataSpace is 0 and every DataSpace check below is skipped, so the frame is
    // flagged neither BT.709 nor full range.
    val dataSpace = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) image.dataSpace else 0
    // Nonzero low 16 bits mean the value is not described by the standard, transfer and range
    // fields alone, so such images are rejected.
    val vendorSpace = dataSpace and 0xffff != 0
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && vendorSpace) return null
    val transfer = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      DataSpace.getTransfer(dataSpace)
    } else {
      0
    }
    // HLG and ST 2084 (PQ) transfers are HDR and cannot be carried in this frame.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
      (transfer == DataSpace.TRANSFER_HLG || transfer == DataSpace.TRANSFER_ST2084)
    ) return null
    val standard = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      DataSpace.getStandard(dataSpace)
    } else {
      0
    }
    val standardSupported = when (standard) {
      DataSpace.STANDARD_BT709,
      DataSpace.STANDARD_UNSPECIFIED,
      DataSpace.STANDARD_BT601_625,
      DataSpace.STANDARD_BT601_525,
      DataSpace.STANDARD_BT601_625_UNADJUSTED,
      DataSpace.STANDARD_BT601_525_UNADJUSTED -> true
      else -> false
    }
    // Only unspecified, BT.709 and BT.601 matrices are accepted.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !standardSupported) return null
    val range = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      DataSpace.getRange(dataSpace)
    } else {
      0
    }
    // Unspecified or limited ranges, and all pre-33 devices, give fullRange false.
    val fullRange = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
      range == DataSpace.RANGE_FULL
    val width = target.first
    val height = target.second
    // ptsNs comes from System.nanoTime at conversion time, not from the image timestamp. Chroma
    // halves both sizes: a 1280x720 crop scaled to 640x360 gives 320x180 chroma sampled from
    // 640x360.
    return DirectorFrame(
      width = width,
      height = height,
      yPlane = copyPlane(image, cropRect, 0, width, height, cropRect.width(), cropRect.height()),
      uPlane = copyPlane(image, cropRect, 1, width / 2, height / 2, cropRect.width() / 2, cropRect.height() / 2),
      vPlane = copyPlane(image, cropRect, 2, width / 2, height / 2, cropRect.width() / 2, cropRect.height() / 2),
      ptsNs = System.nanoTime(),
      rotation = rotation,
      mirrored = mirrorPreview,
      bt709 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && standard == DataSpace.STANDARD_BT709,
      fullRange = fullRange,
    )
  }

  fun copyPlane(
    image: Image,
    cropRect: android.graphics.Rect,
    planeIndex: Int,
    dstWidth: Int,
    dstHeight: Int,
    srcWidth: Int,
    srcHeight: Int,
  ): ByteArray {
    val plane = image.planes[planeIndex]
    val buffer = plane.buffer
    val rowStride = plane.rowStride
    val pixelStride = plane.pixelStride
    // Chroma planes are subsampled by two, so the crop offset is halved. The even-offset check in
    // toYuvFrame keeps this exact.
    val cropLeft = if (planeIndex == 0) cropRect.left else cropRect.left / 2
    val cropTop = if (planeIndex == 0) cropRect.top else cropRect.top / 2
    require(rowStride > 0 && pixelStride > 0 && cropLeft >= 0 && cropTop >= 0)
    require(srcWidth > 0 && srcHeight > 0 && dstWidth in 1..srcWidth && dstHeight in 1..srcHeight)
    val bytesNeeded = dstWidth.toLong() * dstHeight.toLong()
    require(bytesNeeded <= Int.MAX_VALUE.toLong())
    val baseOffset = buffer.position()
    val availableBytes = buffer.limit() - baseOffset.toLong()
    // Offsets are relative to the buffer position. The next check requires that the bottom-right
    // sample, at lastRowStart + lastColumnStart, lies before the limit, which bounds every read
    // below.
    val lastRowStart = (cropTop.toLong() + srcHeight - 1L) * rowStride.toLong()
    val lastColumnStart = (cropLeft.toLong() + srcWidth - 1L) * pixelStride.toLong()
    require(lastRowStart in 0 until availableBytes &&
      lastColumnStart in 0 until (availableBytes - lastRowStart))
    val out = ByteArray(bytesNeeded.toInt())
    // The duplicate shares content but has its own position, so the bulk reads leave the Image
    // buffer's position untouched.
    val duplicate = buffer.duplicate()
    // With contiguous samples and no horizontal scaling, each row is one bulk copy.
    if (pixelStride == 1 && dstWidth == srcWidth) {
      repeat(dstHeight) { row ->
        val sourceRow = (row.toLong() * srcHeight / dstHeight).toInt()
        val rowStart = baseOffset.toLong() +
          (cropTop + sourceRow).toLong() * rowStride + cropLeft
        duplicate.position(rowStart.toInt())
        duplicate.get(out, row * dstWidth, dstWidth)
      }
    } else {
      // Byte offsets of the sampled columns are precomputed once per plane. For example, srcWidth
      // 640, dstWidth 320, cropLeft 4, pixelStride 2 and col 3 give (6+4)*2 = 20.
      val sourceCols = IntArray(dstWidth) { col ->
        ((col.toLong() * srcWidth / dstWidth + cropLeft) * pixelStride).toInt()
      }
      repeat(dstHeight) { row ->
        val sourceRow = row.toLong() * srcHeight / dstHeight
        val rowStart = (sourceRow + cropTop) * rowStride + baseOffset
        val outputOffset = row * dstWidth
        for (column in 0 until dstWidth) {
          // Absolute get ignores the buffer position, so this path never moves it.
          out[outputOffset + column] = duplicate[(sourceCols[column] + rowStart).toInt()]
        }
      }
    }
    return out
  }

  /**
   * Reads from data where a srcWidth by srcHeight luma plane is followed by interleaved chroma
   * pairs, and uvOffset picks the byte within each pair. For a 4x4 target from 8x8 source, output
   * index 3 is row 1, column 1, which reads 64 + 16 + 4 + uvOffset = 84 + uvOffset.
   */
  fun extractChroma(targetWidth: Int, targetHeight: Int, srcWidth: Int, srcHeight: Int, uvOffset: Int, yuvData: ByteArray): ByteArray {
    val out = ByteArray(targetWidth * targetHeight / 4)
    for (y in out.indices) {
      // Output index y walks the half-resolution grid row by row, with targetWidth / 2 entries per
      // row.
      val row = y / (targetWidth / 2)
      val column = y % (targetWidth / 2)
      out[y] = yuvData[srcWidth / 2 * column / (targetWidth / 2) * 2 +
        (srcHeight / 2 * row / (targetHeight / 2) * srcWidth + srcWidth * srcHeight) + uvOffset]
    }
    return out
  }
}
