package highlight

/**
 * The user's feedback on a session (feedback.json): a decision ("kept", "deleted") and an export
 * location per highlight id, and whether the session was dismissed.
 */
data class FeedbackState(
    val version: Int = 1,
    val decisions: Map<String, String> = emptyMap(),
    val exports: Map<String, String> = emptyMap(),
    val dismissed: Boolean? = null,
)
