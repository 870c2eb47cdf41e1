package passthrough

/** Outcome of one AudioTrack.write() in the passthrough capture loop (app.lut.AudioCaptureTask). */
sealed interface WriteResult

/** The write returned [value]: bytes written, or a negative AudioTrack error code. */
data class WriteSuccess(val value: Int) : WriteResult

/** The write threw because the track was released meanwhile. */
data class WriteFailure(val message: String?) : WriteResult
