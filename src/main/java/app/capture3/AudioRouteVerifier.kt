package app.capture3

import android.media.AudioRecord
import android.media.AudioTimestamp
import android.media.AudioTrack
import android.util.Log
import app.capture.FileLogger

/**
 * Posted by [AudioPassthrough.postTelemetry] 3 s after capture starts: compares the byte counters,
 * the track's head position and its timestamp with the snapshot taken then. Audio that is read
 * but not rendered on the route fails the route, first offering the built-in speaker (which posts
 * a new verification through [AudioPassthrough.verifySpeakerRoute]); audio that is not read at all fails it outright.
 * Work for an older generation is ignored.
 */
class AudioRouteVerifier(
    private val passthrough: AudioPassthrough,
    private val generation: Long,
    private val audioRecord: AudioRecord,
    private val bytesRead: Long,
    private val bytesWritten: Long,
    private val headPosition: Int,
    private val timestampReady: Boolean,
    private val timestamp: AudioTimestamp,
    private val forwardedRouteType: Int?,
    private val legacyRouteAccepted: Boolean,
    private val postAudioRoutingNative: Boolean,
    private val audioTrack: AudioTrack,
) : Runnable {

    override fun run() {
        if (passthrough.activeGeneration != generation) return
        val readGrew = passthrough.bytesRead > bytesRead
        val writeGrew = passthrough.bytesWritten > bytesWritten
        val head = runCatching { audioTrack.playbackHeadPosition }.getOrElse { headPosition }
        val now = AudioTimestamp()
        val nowReady = runCatching { audioTrack.getTimestamp(now) }.getOrElse { false }
        // The head moved, or the timestamp's frame position advanced since the snapshot.
        val rendered = head != headPosition ||
            (nowReady && (!timestampReady || now.framePosition > timestamp.framePosition))
        val routed = if (postAudioRoutingNative) runCatching { audioRecord.routedDevice?.type }.getOrNull() else forwardedRouteType
        val summary = "read=${passthrough.bytesRead - bytesRead}B written=${passthrough.bytesWritten - bytesWritten}B " +
            "head=$headPosition→$head routed=$routed preferredAccepted=$legacyRouteAccepted"
        when {
            !readGrew -> passthrough.onRouteFailed("no PCM from the capture input in 3 s ($summary)")
            !writeGrew || !rendered -> passthrough.onRouteFailed(
                "PCM read but not rendered ($summary)",
                { passthrough.verifySpeakerRoute(generation, audioRecord, audioTrack) },
            )
            else -> {
                Log.i("AudioPassthrough", "Audio route verified: $summary")
                FileLogger.info("AudioPassthrough", "Audio route verified: $summary")
            }
        }
    }
}
