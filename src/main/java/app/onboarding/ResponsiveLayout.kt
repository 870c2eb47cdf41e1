/*
 * Lays out the onboarding screen inside a BoxWithConstraints. It first uses the available size to
 * choose between a full-screen container and a centred card, then stacks a HorizontalPager above
 * an OnboardingPage footer. The permission and selection states come from outside and are shared
 * by the page content, the page-advance action and the navigator action, so a change made on one
 * page reaches the footer on the next recomposition.
 */
package app.onboarding

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import app.capture.ui.NavigatorAction
import app.capture.ui.OnboardingNavigator
import app.capture.ui.PageAdvanceAction
import app.capture2.CaptureViewModel
import kotlinx.coroutines.CoroutineScope

class ResponsiveLayout(
    val pagerState: PagerState,
    val navigator: CaptureViewModel,
    val scope: CoroutineScope,
    val cameraGranted: MutableState<Boolean>,
    val micGranted: MutableState<Boolean>,
    val hasRequestedOnce: MutableState<Boolean>,
    val permissionDenied: MutableState<Boolean>,
    val context: Context,
    val selectedLang: MutableState<Boolean>,
    val viewModel: OnboardingNavigator
) : @Composable (BoxWithConstraintsScope) -> Unit {
    @OptIn(ExperimentalComposeUiApi::class)
    @Composable
    override fun invoke(boxWithConstraintsScope: BoxWithConstraintsScope) {
        // Sizes are in dp and are truncated, so a width of 599.9 counts as 599 and is compact;
        // heights up to 559 count as very compact.
        val compact = boxWithConstraintsScope.maxWidth.value.toInt() <= 599
        val veryCompact = boxWithConstraintsScope.maxHeight.value.toInt() <= 559
        val container = if (compact) {
            Modifier.fillMaxSize()
        } else {
            // align comes from the BoxWithConstraints scope and centres the card; in a 1000 x 500
            // dp box the card is 920 wide and 480 tall.
            with(boxWithConstraintsScope) {
                Modifier
                    .fillMaxWidth(0.92f)
                    .fillMaxHeight(if (veryCompact) 0.96f else 0.84f)
                    .align(Alignment.Center)
                    .clip(RoundedCornerShape(20))
            }
        }
        Column(
            modifier = container
                .semantics { testTagsAsResourceId = true }
                .background(OnboardingBackground, RectangleShape)
                .safeDrawingPadding()
        ) {
            val pagerPageContent = PagerPageContent(
                navigator, scope, pagerState, cameraGranted, micGranted, hasRequestedOnce, permissionDenied
            )
            // weight(1f) gives the pager all the height that the footer does not use.
            HorizontalPager(modifier = Modifier.weight(1f).fillMaxWidth(), state = pagerState, pageContent = { page ->
                pagerPageContent(this, page)
            })
            // True only on page 3 while hasRequestedOnce is still false, which is the only case
            // where the footer's back button is hidden.
            val isLanguagePage = pagerState.currentPage == 3 && !hasRequestedOnce.value
            val currentPage = pagerState.currentPage
            val showBackButton = !isLanguagePage
            OnboardingPage(
                currentPage, showBackButton, LaunchInScope(scope, pagerState, 0),
                PageAdvanceAction(pagerState, context, scope, cameraGranted, selectedLang, permissionDenied),
                NavigatorAction(context, viewModel, micGranted, 8), 48
            )
        }
    }
}
