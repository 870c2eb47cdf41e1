/*
 * Downloads an image over HttpURLConnection and decodes it into a Bitmap, returning null instead
 * of throwing when anything goes wrong.
 */
package app.ui2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.net.HttpURLConnection
import java.net.URL

class BitmapDownloadCoroutine(val url: String) {

    // Returns null when the download or decoding fails
    suspend operator fun invoke(): Bitmap? {
        // Any exception, including a malformed URL or a timeout, becomes null through getOrNull.
        return runCatching {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 10000
            connection.readTimeout = 30000
            connection.inputStream.use { stream ->
                BitmapFactory.decodeStream(stream)
            }
        }.getOrNull()
    }
}
