package app.capture3

import highlight.HighlightMoment
import highlight.HighlightReplayDump
import highlight.TimedClip
import java.io.File

/** One highlight of a session directory together with its source and clips. */
class SessionSnapshot(
    val directory: File,
    val createdAt: Long,
    val highlight: HighlightMoment,
    val source: HighlightReplayDump?,
    val clips: List<TimedClip>,
)
