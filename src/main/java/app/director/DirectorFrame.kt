/*
 * Y, U and V planes with timestamp, rotation and color flags; its equality compares the arrays by
 * reference.
 */
package app.director

data class DirectorFrame(
    val width: Int,
    val height: Int,
    val yPlane: ByteArray,
    val uPlane: ByteArray,
    val vPlane: ByteArray,
    val ptsNs: Long,
    val rotation: Int,
    val mirrored: Boolean,
    val bt709: Boolean,
    val fullRange: Boolean,
)
