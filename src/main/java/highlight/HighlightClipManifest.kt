package highlight

/**
 * The clip manifest of a session (clips.json): the slicing state, the planned and cut clips and
 * the reel built from them.
 */
data class HighlightClipManifest(
    val version: Int,
    val state: String,
    val sourcePath: String?,
    val libraryPath: String?,
    val planned: Int,
    val clips: List<TimedClip>,
    val signature: String,
    val reelPath: String?,
    val reelAspect: String?,
    val pruned: Int?,
)

/** A cut clip of a manifest is a [Clip]. */
typealias TimedClip = Clip
