/*
 * Sets decode options once the image header is known. It shrinks the image so the longer side is
 * at most 1024 px (modes 0 and 1) or 1280 px (other modes) and forces a software allocator. Mode 0
 * also converts to sRGB.
 */
package app.director

import android.graphics.ColorSpace
import android.graphics.ImageDecoder
import kotlin.math.min

class ImageHeaderListener(
    val mode: Int
) : ImageDecoder.OnHeaderDecodedListener {
    override fun onHeaderDecoded(
        decoder: ImageDecoder,
        info: ImageDecoder.ImageInfo,
        source: ImageDecoder.Source
    ) {
        when (mode) {
            0 -> {
                val width = info.size.width
                val height = info.size.height
                // A failed require inside this callback makes decodeBitmap throw.
                require(width > 0 && height > 0)
                // For example, 4000×3000 gives ratio 0.256 and a 1024×768 target, while 800×600
                // keeps ratio 1 and its own size. maxOf(1, …) keeps a 10000×5 image at least 1 px
                // tall.
                val ratio = min(1.0, 1024.0 / maxOf(width, height))
                decoder.setTargetSize(
                    maxOf(1, (width * ratio).toInt()),
                    maxOf(1, (height * ratio).toInt())
                )
                // A software bitmap keeps its pixels in ordinary memory, so the caller can read
                // and recycle it.
                decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
                decoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB))
            }

            1 -> {
                val width = info.size.width
                val height = info.size.height
                require(width > 0 && height > 0) { "invalid avatar dimensions" }
                require(width > 0 && height > 0) { "invalid avatar dimensions" }
                val ratio = min(1f, 1024f / maxOf(width, height))
                decoder.setTargetSize(
                    maxOf(1, (width * ratio).toInt()),
                    maxOf(1, (height * ratio).toInt())
                )
                decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
            }

            else -> {
                val ratio = min(1.0, 1280.0 / maxOf(info.size.width, info.size.height))
                decoder.setTargetSize(
                    maxOf(1, (info.size.width * ratio).toInt()),
                    maxOf(1, (info.size.height * ratio).toInt())
                )
                decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
            }
        }
    }
}
