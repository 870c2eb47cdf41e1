/*
 * Bundles the director screen's state into one data value: the live scene and a draft scene, saved
 * scenes, the output session and its kind, limits, image loading sets and undo/redo flags. The
 * derived flags read only the output session, the loading set and the auxiliary connection flag.
 */
package app.director

/** State of the director screen. */
data class DirectorState(
    val enabled: Boolean,
    val ready: Boolean,
    val auxiliary: Boolean,
    val auxiliaryKind: ContentKind,
    val auxiliaryConnecting: Boolean,
    val scenes: List<DirectorNamedScene>,
    val scene: DirectorScene,
    val draft: DirectorScene,
    val output: SessionState,
    val outputKind: OutputMode,
    val error: Int?,
    val startedAt: Long,
    val windowLimit: Int,
    val sceneLimit: Int,
    val selectedWindow: Int,
    val loadingImages: Set<Int>,
    val loadedImages: Set<Int>,
    val thermalLimited: Boolean,
    val transition: Transition,
    val canUndo: Boolean,
    val canRedo: Boolean,
    val activeSceneId: String?,
) {
    // Windows in the draft, main window included.
    val sceneCount: Int get() = draft.windows.size + 1
    /**
     * Any session state other than IDLE counts as active output.
     */
    val isOutputActive: Boolean get() = output != SessionState.IDLE
    /**
     * Settled only when output is idle, no image is still loading and no auxiliary connection is
     * in progress; loadedImages has no effect here.
     */
    val isSettled: Boolean get() =
        !isOutputActive && loadingImages.isEmpty() && !auxiliaryConnecting
}
