package app.diagnose

/** Result of a diagnose bundle upload: UploadSuccess or UploadError. */
sealed interface UploadResult
