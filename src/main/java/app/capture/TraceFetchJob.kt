/*
 * Fetches a short trace text over HTTP and returns the country code parsed from it, or null on any
 * non-200 reply, oversized body or I/O error.
 */
package app.capture

import app.ui3.CountryCodeParser
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.text.Charsets

private class TraceFetchJob {
    suspend operator fun invoke(): String? {
        val url = URL("https://sampleapp.example/cdn-cgi/trace")
        val connection = url.openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 3000
            connection.readTimeout = 3000
            connection.instanceFollowRedirects = false
            connection.useCaches = false
            if (connection.responseCode != HttpURLConnection.HTTP_OK) return null
            val body = connection.inputStream.use { stream ->
                val maxLen = 4096
                // One spare byte lets an oversized reply be detected: a 5000-byte body fills all
                // 4097 bytes and is rejected, while a 4096-byte body passes.
                val buffer = ByteArray(maxLen + 1)
                var total = 0
                while (total < buffer.size) {
                    val read = stream.read(buffer, total, buffer.size - total)
                    if (read < 0) break
                    total += read
                }
                if (total > maxLen) return null
                String(buffer, 0, total, Charsets.UTF_8)
            }
            return CountryCodeParser.parseCountryCode(body)
        } catch (_: IOException) {
            return null
        } finally {
            // Disconnect runs on every path, including the early null returns.
            connection.disconnect()
        }
    }
}
