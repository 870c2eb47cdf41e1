package app.director

/** Attribute and uniform locations of the director's shader program. */
internal class Locations(
    val position: Int,
    val coordinate: Int,
    val yTex: Int,
    val uTex: Int,
    val vTex: Int,
    val atlas: Int,
    val strength: Int,
    val dimension: Int,
    val tiles: Int,
    val atlasSize: Int,
    val minimum: Int,
    val maximum: Int,
    val kind: Int,
    val opacity: Int,
    val colorSpace: Int,
    val tone: Int,
    val clip: Int,
    val radius: Int,
    val borderWidth: Int,
    val borderColor: Int,
)
