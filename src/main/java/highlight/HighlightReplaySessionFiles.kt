/*
 * Bundles a session result, its clip manifest and its feedback state.
 */
package highlight

data class HighlightReplaySessionFiles(
    val result: HighlightSessionResult,
    val manifest: HighlightClipManifest,
    val feedback: FeedbackState,
)
