/*
 * Bundles a prepared LUT: the canonical table and its bytes, a tiled bitmap with its layout,
 * domain bounds and legacy pixel bytes.
 */
package app.lut

import android.graphics.Bitmap

data class Prepared(
    val canonical: ColorLut3D,
    val canonicalBytes: ByteArray,
    val bitmap: Bitmap,
    val dimension: Int,
    val tilesAcross: Int,
    val domainMinimum: LutDomain,
    val domainMaximum: LutDomain,
    val legacyPixels: ByteArray,
)
