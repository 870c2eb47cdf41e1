/*
 * Builds a small thumbnail for a highlight moment by opening the clip with MediaMetadataRetriever,
 * finding where the moment's peak falls inside that clip, and taking the closest sync frame there.
 * The clip's start time comes from EventRangeFactory, using the manifest clip whose path equals
 * the source; with no such clip, the frame at time zero is used. The frame is scaled to 160 px
 * wide with its aspect ratio kept. Any exception yields null, and the retriever is released in
 * every case.
 */
package app.ui2

import app.android.EventRangeFactory

/**
 * Reads the frame at a moment's peak from a clip and scales it to
 * 160 px wide. Returns null when no frame could be read.
 */
class FrameThumbnailJob(private val context: android.content.Context, private val source: String, private val entry: highlight.HighlightMoment, private val session: highlight.HighlightInboxSession) {
    operator fun invoke(): android.graphics.Bitmap? {
        val retriever = android.media.MediaMetadataRetriever()
        return try {
            // Content and file URIs are parsed as given; anything else is treated as a filesystem
            // path.
            val uri = if (source.startsWith("content://") || source.startsWith("file://")) {
                android.net.Uri.parse(source)
            } else {
                android.net.Uri.fromFile(java.io.File(source))
            }
            retriever.setDataSource(context, uri)
            val durMs = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
            val clipForMoment = session.manifest?.clips?.find { it.path == source }
            val range = clipForMoment?.let {
                EventRangeFactory.createRange(
                    useDefault = session.sourcePath == null,
                    clip = it,
                    event = entry,
                    offsetSec = session.sourceOffsetSec,
                    rangeDurationSec = if (durMs > 0) durMs / 1000.0 else null,
                )
            }
            val t0Sec = range?.first
            val targetMs = if (t0Sec != null) {
                // Example: a peak at 12.5 s and a range start of 10.0 s give 2500 ms, which is
                // then clamped to the clip's duration.
                val peakInClip = ((entry.peak - t0Sec) * 1000L).toLong()
                peakInClip.coerceIn(0L, durMs.coerceAtLeast(0L))
            } else {
                0L
            }
            // getFrameAtTime takes microseconds, so the millisecond target is multiplied by 1000.
            val frame = retriever.getFrameAtTime(targetMs * 1000L, android.media.MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                ?: return null
            val targetW = 160
            val scaled = android.graphics.Bitmap.createScaledBitmap(
                frame,
                targetW,
                maxOf(1, frame.height * targetW / maxOf(1, frame.width)),
                true,
            )
            if (scaled !== frame) frame.recycle()
            scaled
        } catch (_: Exception) {
            null
        } finally {
            try { retriever.release() } catch (_: Throwable) {}
        }

}
}
