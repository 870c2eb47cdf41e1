package app.director

/**
 * Generated equals and hashCode compare the three byte arrays by reference, not by content.
 */
internal data class DirectorFrame(
    val width: Int,
    val height: Int,
    val y: ByteArray,
    val u: ByteArray,
    val v: ByteArray,
    val ptsNs: Long,
    val rotation: Int,
    val mirrored: Boolean,
    val bt709: Boolean,
    val fullRange: Boolean,
)
