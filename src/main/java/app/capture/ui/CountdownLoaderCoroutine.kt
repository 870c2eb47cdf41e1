package app.capture.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import app.diagnose.TicketDetail
import kotlinx.coroutines.CoroutineScope

/** Scrolls the list to its last entry once the loaded ticket detail has any. */
internal class CountdownLoaderCoroutine(
    private val listState: LazyListState,
    private val state: MutableState<TicketDetail?>,
) {
    suspend fun invoke(scope: CoroutineScope) {
        // A null detail, a null message list or an empty list returns here, so max - 1 is never
        // negative.
        val max = (state.value?.messages?.size ?: 0).takeIf { it > 0 } ?: return
        listState.animateScrollToItem(max - 1)
    }
}
