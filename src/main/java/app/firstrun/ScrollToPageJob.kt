package app.firstrun

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

/** Scrolls the pager to [page], clamped to the indices of [pages]. */
@OptIn(ExperimentalFoundationApi::class)
internal class ScrollToPageJob(
    val pagerState: PagerState,
    val page: Int,
    val pages: List<*>,
) {
    suspend operator fun CoroutineScope.invoke() {
        // A page past either end snaps to the nearest valid index: 7 with five pages scrolls to 4.
        // The page list must not be empty.
        pagerState.animateScrollToPage(page.coerceIn(0, pages.lastIndex))
    }
}
