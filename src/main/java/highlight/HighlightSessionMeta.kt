package highlight

/**
 * A session's meta.json: when it started, the source video and its offset, platform and mode.
 */
data class HighlightSessionMeta(
    val version: Int,
    val startedAt: Long?,
    val sourcePath: String?,
    val sourceOffsetSec: Double,
    val platform: String?,
    val mode: String?,
)
