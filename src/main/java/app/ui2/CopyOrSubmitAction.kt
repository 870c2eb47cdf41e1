/*
 * Runs one of three click actions on the director controller, chosen by actionKind. Kinds 0 and 1
 * clear the textState flag, then either toggle the role of the item whose id is in loadingState or
 * capture a frame; they differ only in the boolean passed on. Any other kind submits the processed
 * text as a new TEXT item, posts a follow-up task for it and clears loadingState.
 */
package app.ui2

import app.director.DirectorController
import app.director.DirectorText
import app.director.SourceType
import media.DispatchTask

internal class CopyOrSubmitAction(
    val player: DirectorController,
    val textState: U.W_2,
    val loadingState: U.W_2,
    val actionKind: Int,
) : () -> Unit {
    override fun invoke() {
        when (this.actionKind) {
            0 -> {
                textState.value = false
                // A null id means no item is selected, so the frame capture path is taken instead.
                val itemId = loadingState.value as Int?
                if (itemId != null) {
                    player.toggleItemRole(itemId, true)
                } else {
                    player.captureFrame(true)
                }
            }

            1 -> {
                textState.value = false
                val itemId = loadingState.value as Int?
                if (itemId != null) {
                    player.toggleItemRole(itemId, false)
                } else {
                    player.captureFrame(false)
                }
            }

            else -> {
                val sticker = (textState.value as DirectorText).withProcessedContent()
                if (!b7.h_2.x(sticker.content)) {
                    player.addItemOfRole(SourceType.TEXT, sticker)?.let {
                        player.workerHandler.post(DispatchTask(player, sticker, it.id, 6))
                    }
                }
                loadingState.value = false
            }
        }
    }
}
