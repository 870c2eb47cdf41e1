package app.diagnose

/** Result of a diagnose upload task: SuccessOutcome or ErrorOutcome. */
sealed interface UploadOutcome
