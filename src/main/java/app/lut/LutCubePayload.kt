/*
 * Holds a parsed LUT's canonical binary form, optional title, dimension and raw input length.
 */
package app.lut

internal data class LutCubePayload(
    val canonicalBytes: ByteArray,
    val title: String?,
    val dimension: Int,
    val sourceByteSize: Int,
)
