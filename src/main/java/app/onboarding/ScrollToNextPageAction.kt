/*
 * Suspending action that moves the pager straight to the next page, one past currentPage.
 */
package app.onboarding

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

class ScrollToNextPageAction(
    val pagerState: PagerState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        pagerState.scrollToPage(pagerState.currentPage + 1)
    }
}
