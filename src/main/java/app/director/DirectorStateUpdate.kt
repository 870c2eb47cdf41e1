/*
 * Builds DirectorState reducers tied to one window, with mode choosing the change. Mode 0 lays the
 * window into both scene and draft and leaves edit mode. Modes 1 to 3 each edit one image id set.
 * Any higher mode moves the window's id from loading to loaded, requests a preview commit and
 * clears imageError.
 */
package app.director

internal class DirectorStateUpdate(
    private val window: DirectorWindow,
    private val mode: Int
) : Function1<Any?, Any?> {
    override fun invoke(origValue: Any?): Any? {
        val st = origValue as DirectorState
        return when (mode) {
            0 -> {
                val scene = DirectorController.layoutWithWindow(window, st.scene)
                val draft = DirectorController.layoutWithWindow(window, st.draft)
                st.copy(
                    scene = scene,
                    draft = draft,
                    pendingPreviewCommit = st.loadedImages.isNotEmpty(),
                    editMode = EditMode.NONE,
                    dragging = false,
                    selectedWindow = st.selectedWindow.takeIf {
                        // The selection is checked against the new draft, not the scene, and a
                        // missing id resets to 0.
                        it == 0 || draft.windows.any { w -> w.id == it }
                    } ?: 0
                )
            }
            1 -> st.copy(loadedImages = st.loadedImages - window.id)
            2 -> st.copy(loadingImages = st.loadingImages + window.id)
            3 -> st.copy(loadingImages = st.loadingImages - window.id)
            else -> st.copy(
                loadingImages = st.loadingImages - window.id,
                loadedImages = st.loadedImages + window.id,
                pendingPreviewCommit = true,
                imageError = null
            )
        }
    }
}
