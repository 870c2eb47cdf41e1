/*
 * Holds standalone image-loading helpers: a MIME lookup from a URL, a file-URI check against
 * android_asset, a dimension bound chosen by mode, and quiet closing of a Closeable.
 */
package app.image

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.MimeTypeMap
import b7.h_2
import F6.n_2
import java.io.Closeable
import java.util.ArrayList
import kotlin.NoWhenBranchMatchedException
import r7.k
import v3.a_2
import v3.f_2
import app.ui3.I2_2

object ImageUtils {
    init {
        val argb8888 = Bitmap.Config.ARGB_8888
        val rgbaF16 = Bitmap.Config.RGBA_F16
    }
fun getMimeType(
    mimeTypeMap: MimeTypeMap,
    url: String?,
): String? {
    // Null urls, and any url for which h_2.x holds, return null without a lookup.
    if (url == null || h_2.x(url)) return null
    var formattedUrl = url
    formattedUrl = h_2.Q(formattedUrl, '#', formattedUrl)
    formattedUrl = h_2.Q(formattedUrl, '?', formattedUrl)
    formattedUrl = h_2.O(formattedUrl, '/', formattedUrl)
    return mimeTypeMap.getMimeTypeFromExtension(h_2.O(formattedUrl, '.', ""))
}
val defaultBitmapConfig = Bitmap.Config.HARDWARE
val emptyHeaders = k(ArrayList<String>(20).toTypedArray())
fun isAndroidAssetUri(uri: Uri): Boolean {
    // Only file-scheme URIs can match; every other scheme returns false.
    return if (uri.scheme == "file") {
        n_2.C(uri.pathSegments) == "android_asset"
    } else {
        false
    }
}
fun getMaxDimension(size: I2_2, mode: f_2): Int {
    return if (size is a_2) {
        size.a
    } else {
        // Sizes that are not a_2 fall back on the mode: ordinal 0 gives Int.MIN_VALUE, 1 gives
        // Int.MAX_VALUE, and any other ordinal throws.
        when (mode.ordinal) {
            0 -> Int.MIN_VALUE
            1 -> Int.MAX_VALUE
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
fun closeQuietly(closeable: Closeable) {
    // RuntimeExceptions are rethrown; only checked exceptions from close are swallowed.
    try {
        closeable.close()
    } catch (e: RuntimeException) {
        throw e
    } catch (_: Exception) {
    }
}
}
