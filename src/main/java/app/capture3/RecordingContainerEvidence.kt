/*
 * Holds measured properties of a recording's video and audio tracks; the nullable fields may be
 * absent, while the sample count and flags are always set.
 */
package app.capture3

data class RecordingContainerEvidence(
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
