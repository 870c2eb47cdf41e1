/*
 * Facts read from a recording's container: video size, duration, frame timing, codecs, audio
 * format and a truncated flag.
 */
package app.capture

internal data class RecordingContainerEvidence(
    val width: Int?,
    val height: Int?,
    val durationMs: Long?,
    val videoSampleCount: Long,
    val averageFps: Double?,
    val maximumVideoSampleGapMs: Double?,
    val videoMime: String?,
    val hasAudioTrack: Boolean,
    val audioMime: String?,
    val audioSampleRate: Int?,
    val audioChannelCount: Int?,
    val truncated: Boolean,
)
