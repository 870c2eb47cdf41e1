/*
 * Writes into one shared state from a callback argument, with variant choosing what is written:
 * constant true, the value cast to Ticket, Boolean or String, picked images appended, or the
 * negation of CameraPreview.isToggled. Variants 6 and 8 read the state instead, laying out the
 * stored TicketDetail's messages or setting a view's alpha from the stored Boolean.
 */
package app.capture.ui

import app.adapters.IndexedKeyLambdas
import app.data.ItemLambdas
import app.lists.ListLambdas
import app.model.Ticket
import app.diagnose.TicketDetail
import app.preview.CameraPreview
import com.jiangdg.ausbc.widget.AspectRatioTextureView

/**
 * Callbacks that write into a single [state]; [variant] selects what is written.
 */
class StateUpdater(
    val state: U.X_2<Any?>,
    val variant: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (variant) {
            0 -> state.value = true
            1 -> state.value = true
            2 -> state.value = value as Ticket
            3 -> state.value = value as Boolean
            4 -> state.value = value as String
            5 -> state.value = value as String
            6 -> {
                val scope = value as E.f_2
                // The state must already hold a TicketDetail; a null value fails the !! with
                // NullPointerException.
                val detail = (state.value as TicketDetail?)!!
                val keyOf = ItemLambdas(21)
                val messages = detail.messages
                val size = messages.size
                val key = IndexedKeyLambdas(18, keyOf, messages)
                val contentType = ListLambdas(4, messages)
                val content = MessageItemContent(messages, 0)
                scope.d(size, key, contentType, c0.b_2(-632812321, content, true))
            }
            7 -> {
                @Suppress("UNCHECKED_CAST")
                val uris = value as List<Any?>
                // Picked images are appended, keeping at most four.
                if (!uris.isEmpty()) {
                    @Suppress("UNCHECKED_CAST")
                    state.value = ((state.value as List<Any?>) + uris).take(4)
                }
            }
            8 -> {
                val view = value as AspectRatioTextureView
                CameraPreview.defaults
                view.alpha = if (state.value as Boolean) 1.0f else 0.0f
            }
            9 -> state.value = !CameraPreview.isToggled(state)
            10 -> state.value = value as Boolean
            else -> state.value = value as Boolean
        }
    }
}
