/*
 * Downloads an image from the url and decodes it. It returns null when the url is malformed, when
 * connecting or reading throws or times out, or when decodeStream cannot decode the data.
 */
package app.capture.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import kotlinx.coroutines.CoroutineScope
import java.net.HttpURLConnection
import java.net.URL

/** 从网络地址下载并解码位图,任何失败都返回 null。 */
class RemoteBitmapLoader(val url: String) : suspend (CoroutineScope) -> Bitmap? {
    override suspend fun invoke(scope: CoroutineScope): Bitmap? =
        runCatching {
            val url = URL(url)
            val connection = url.openConnection() as HttpURLConnection
            // The connect timeout is 10 seconds and each read may wait up to 30 seconds. A timeout
            // throws, and runCatching turns that into null.
            connection.connectTimeout = 10000
            connection.readTimeout = 30000
            // use closes the input stream even if decoding throws.
            connection.inputStream.use { inputStream ->
                BitmapFactory.decodeStream(inputStream)
            }
        }.getOrNull()
}
