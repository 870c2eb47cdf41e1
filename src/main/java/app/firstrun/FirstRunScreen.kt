/*
 * Builds the first-run onboarding screen in Compose: a header that shows progress and can skip all
 * steps, a horizontal pager of steps, and a navigation bar below. The window size chosen inside
 * BoxWithConstraints decides whether the screen fills the whole window or sits in a centered
 * panel, and whether the navigation bar gets the compact-height flag. The single pagerState drives
 * the progress text, whether the skip button is shown, each pager page and the bar's current
 * index. Action objects for the buttons are wrapped in remember, so they are rebuilt only when one
 * of their listed keys changes.
 */
package app.firstrun

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.actions.FinishAction
import app.actions.NextStepAction
import app.actions.SkipAllAction
import app.decoder.AppLogger
import app.navigation.FirstRunNavigationBar
import kotlinx.coroutines.CoroutineScope

/** First-run pager with a progress header, a skip-all button and a bottom navigation bar. */
@OptIn(ExperimentalFoundationApi::class, ExperimentalComposeUiApi::class)
@Composable
internal fun FirstRunScreen(
    pagerState: PagerState,
    pages: List<*>,
    scope: CoroutineScope,
    viewModel: CaptureViewModel,
    actions: FirstRunActions,
    context: Context,
    onEnterHost: () -> Unit,
    onEnterClient: () -> Unit,
    notificationGranted: MutableState<Boolean>,
    audioGranted: MutableState<Boolean>,
    mediaProjectionGranted: MutableState<Boolean>,
    usbPermissionGranted: MutableState<Boolean>,
    connectError: MutableState<*>,
    store: AppLogger,
    captureState: MutableState<*>,
    clientState: MutableState<*>,
    receivedDisplayMode: MutableState<*>,
) {
    BoxWithConstraints {
        // maxWidth is in dp and toInt truncates, so 599.9dp counts as compact and 600dp does not.
        val isCompactWidth = maxWidth.value.toInt() <= 599
        // Same rule as width with a cutoff of 559: a 560dp-tall window counts as regular height
        // and gets the 0.84 panel height.
        val isCompactHeight = maxHeight.value.toInt() <= 559
        // Narrow windows use the whole screen; wider ones get a centered, rounded panel.
        val panelModifier =
            if (isCompactWidth) {
                Modifier.fillMaxSize()
            } else {
                // The panel is clipped before the Column paints its background, so the background
                // follows the 20dp rounded corners.
                Modifier
                    .fillMaxWidth(0.92f)
                    .fillMaxHeight(if (isCompactHeight) 0.96f else 0.84f)
                    .align(Alignment.Center)
                    .clip(RoundedCornerShape(20.dp))
            }
        // The background comes before windowInsetsPadding, so it fills the area behind system bars
        // and cutouts while the content stays inside the safe-drawing insets.
        Column(
            modifier = panelModifier
                .semantics { testTagsAsResourceId = true }
                .background(MaterialTheme.colorScheme.background)
                .windowInsetsPadding(WindowInsets.safeDrawing),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(start = 20.dp, top = 6.dp, end = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Pages are zero-based, so page 0 of five reads "1 / 5"; an empty list reads "1 /
                // 0".
                Text(
                    text = "${pagerState.currentPage + 1} / ${pages.size}",
                    modifier = Modifier.weight(1f).testTag("firstrun_progress"),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 13.sp,
                )
                // With five pages, lastIndex is 4, so pages 0 to 3 show the skip button and the
                // last page hides it; with an empty list lastIndex is -1 and the button never
                // shows.
                if (pagerState.currentPage < pages.lastIndex) {
                    TextButton(
                        onClick = remember(viewModel, actions, context, onEnterHost, onEnterClient) {
                            SkipAllAction(
                                viewModel,
                                context,
                                onEnterHost,
                                onEnterClient,
                                notificationGranted,
                                audioGranted,
                                actions,
                                mediaProjectionGranted,
                                usbPermissionGranted,
                                connectError,
                            )
                        },
                        modifier = Modifier.testTag("firstrun_skip_all"),
                    ) {
                        SkipAllLabel()
                    }
                }
            }
            // weight(1f) gives the pager all height left over after the header row and the
            // navigation bar.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.weight(1f).fillMaxWidth(),
            ) { page ->
                FirstRunPage(
                    page,
                    pages,
                    viewModel,
                    store,
                    mediaProjectionGranted,
                    notificationGranted,
                    audioGranted,
                    captureState,
                    clientState,
                )
            }
            // The arguments are passed by position, so their order must match
            // FirstRunNavigationBar's parameter order.
            FirstRunNavigationBar(
                pagerState.currentPage,
                pages.size,
                isCompactHeight,
                remember(scope, pagerState, pages) {
                    // The last constructor argument is the fixed value 0.
                    PagerScrollAction(pagerState, scope, pages, 0)
                },
                remember(viewModel, actions, scope, pagerState, pages) {
                    // NextStepAction gets the same permission and error state holders as
                    // SkipAllAction, plus the pager and scope.
                    NextStepAction(
                        pagerState,
                        scope,
                        pages,
                        viewModel,
                        actions,
                        mediaProjectionGranted,
                        usbPermissionGranted,
                        connectError,
                    )
                },
                remember(viewModel, actions, context, scope, pagerState, pages) {
                    // FinishAction gets the capture, client and display-mode state holders along
                    // with the pager, scope and permission state.
                    FinishAction(
                        actions,
                        context,
                        pagerState,
                        captureState,
                        receivedDisplayMode,
                        clientState,
                        scope,
                        pages,
                        viewModel,
                        mediaProjectionGranted,
                        usbPermissionGranted,
                        connectError,
                    )
                },
                remember(viewModel, context, onEnterHost, onEnterClient) {
                    // Paired with the next action; the two differ only in the last argument, 0
                    // here.
                    ModeStartAction(viewModel, context, onEnterHost, onEnterClient, notificationGranted, audioGranted, 0)
                },
                remember(viewModel, context, onEnterHost, onEnterClient) {
                    // The same construction as above with 1 as the last argument, under the same
                    // remember keys.
                    ModeStartAction(viewModel, context, onEnterHost, onEnterClient, notificationGranted, audioGranted, 1)
                },
            )
        }
    }
}
