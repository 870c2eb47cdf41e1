/*
 * Turns an image URI into encoded bytes below 2 MiB for an avatar. compress decodes the bitmap
 * once, then repeats: PNG for bitmaps with alpha, otherwise JPEG at falling quality, and if
 * nothing fits it shrinks the bitmap and tries again. encode is the single size gate for every
 * attempt.
 */
package app.capture


import app.capture2.CaptureViewModel
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import app.director.ImageHeaderListener
import java.io.ByteArrayOutputStream

internal class AvatarCompressor(
    private val viewModel: CaptureViewModel,
    private val imageUri: Uri,
) {
    suspend fun compress(): ByteArray {
        val resolver = viewModel.getAppContext().contentResolver
        val source = ImageDecoder.createSource(resolver, imageUri)
        var bitmap = ImageDecoder.decodeBitmap(source, ImageHeaderListener(1))
        try {
            while (true) {
                val compressed = if (bitmap.hasAlpha()) {
                    encode(bitmap, Bitmap.CompressFormat.PNG, 100)
                } else {
                    null
                } ?: run {
                    var candidate: ByteArray? = null
                    // Lower the JPEG quality step by step until the result fits.
                    for (quality in 90 downTo 55 step 5) {
                        candidate = encode(
                            bitmap = bitmap,
                            format = Bitmap.CompressFormat.JPEG,
                            quality = quality,
                        )

                        if (candidate != null) {
                            break
                        }
                    }
                    // Stays null when all eight qualities from 90 down to 55 miss the limit.
                    candidate
                }

                if (compressed != null) {
                    return compressed
                }

                // Each round scales both sides to 75 percent, truncated: 200x150 becomes 150x112,
                // and since 112 is below 128 the call throws.
                val nextWidth = (bitmap.width * 0.75f).toInt()
                val nextHeight = (bitmap.height * 0.75f).toInt()
                if (nextWidth < 128 || nextHeight < 128) {
                    throw IllegalArgumentException("avatar cannot be compressed below 2 MiB")
                }

                val scaled = Bitmap.createScaledBitmap(bitmap, nextWidth, nextHeight, true)
                // createScaledBitmap can hand back the same instance, which must not be recycled
                // while it is still in use.
                if (scaled !== bitmap) {
                    bitmap.recycle()
                }
                bitmap = scaled
            }
        } finally {
            // Frees the last bitmap on both the return and the throw paths, and the check avoids
            // recycling it twice.
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
        }
    }

    // Returns the encoded bytes only when they are non-empty and below 2 MiB.
    private fun encode(bitmap: Bitmap, format: Bitmap.CompressFormat, quality: Int): ByteArray? {
        val output = ByteArrayOutputStream()
        return if (bitmap.compress(format, quality, output) && output.size() in 1 until 2_097_152) {
            output.toByteArray()
        } else {
            null
        }
    }
}
