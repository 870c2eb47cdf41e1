/*
 * Validates a stream address and key, then builds a destination from them, returning null when any
 * check fails.
 */
package app.ui3

import app.director.StreamDestination
import java.net.URI

/**
 * Each failed require throws, and runCatching turns that, along with any URISyntaxException from
 * URI, into null.
 */
fun parseRtmpUrl(
    address: String,
    key: String,
): StreamDestination? = runCatching {
    val trimmedUrl = address.trim().trimEnd('/')
    val trimmedKey = key.trim()

    // Kotlin's toByteArray counts UTF-8 bytes, so a multibyte character uses more than one unit of
    // the limit.
    require(trimmedUrl.toByteArray().size in 1..2048)
    require(trimmedKey.toByteArray().size in 1..1024)
    require(trimmedUrl.all { !it.isISOControl() })
    require(trimmedKey.all { !it.isISOControl() })

    val uri = URI(trimmedUrl)
    require(uri.scheme?.lowercase() in listOf("rtmp", "rtmps"))
    require(uri.host?.isNotBlank() == true)
    require(uri.userInfo == null)
    require(uri.fragment == null)
    require(uri.rawPath?.isNotBlank() == true)
    require(uri.rawPath.trim('/').isNotBlank())
    require(uri.port == -1 || uri.port in 1..65535)

    StreamDestination(
        trimmedUrl,
        trimmedKey,
        uri,
    )
}.getOrNull()
