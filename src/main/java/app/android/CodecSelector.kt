package app.android

import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import android.os.Build
import app.director.DirectorScene

object CodecSelector {
  // Returns the first AVC encoder (hardware-accelerated on API 29+) that accepts surface
  // input and supports the scene's size, frame rate and bitrate, or null if there is none.
  fun findAvcEncoder(scene: DirectorScene): String? =
    try {
      MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos.firstOrNull { codec ->
        codec.isEncoder &&
          (Build.VERSION.SDK_INT < 29 || codec.isHardwareAccelerated) &&
          codec.supportedTypes.any { type -> type.equals(MediaFormat.MIMETYPE_VIDEO_AVC, ignoreCase = true) } &&
          try {
            val capabilities = codec.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC)
            capabilities.colorFormats.contains(MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface) &&
              capabilities.videoCapabilities.areSizeAndRateSupported(
                scene.height,
                scene.width,
                scene.frameRate.fps.toDouble(),
              ) && capabilities.videoCapabilities.bitrateRange.contains(scene.estimatedBitrate)
          } catch (e: Throwable) {
            // A codec whose capability query throws is skipped instead of ending the search.
            false
          }
      }?.getName()
    } catch (e: Throwable) {
      // A failure while listing codecs gives null, the same as finding no match.
      null
    }
}
