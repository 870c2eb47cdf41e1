/*
 * Pairs an asset with its raw bytes and an expiry instant.
 */
package app.lut

import java.time.Instant

internal data class OnlineLutRecipe(
    val asset: OnlineLutAsset,
    val bytes: ByteArray,
    val validUntil: Instant
)
