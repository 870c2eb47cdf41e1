/*
 * Carries a payload's revision, validity window, URL, hash and size.
 */
package app.lut

import java.time.Instant

internal data class OnlineLutPayload(
    val revision: Long,
    val published: Instant,
    val until: Instant,
    val url: String,
    val sha: String,
    val size: Int
)
