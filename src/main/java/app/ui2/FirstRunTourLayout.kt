package app.ui2

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.capture2.CaptureViewModel
import app.ui2.TourNavigationBar
import kotlin.math.max

/**
 * Composable content for a BoxWithConstraintsScope: a full-screen scrim plus a 300 dp tour card
 * placed relative to the optional anchor.
 */
internal class FirstRunTourLayout(
    private val density: androidx.compose.ui.unit.Density,
    private val anchorBounds: Rect?,
    private val anchorOffset: Float,
    private val tourId: Long,
    private val tourState: FirstRunTourStop,
    private val highlightBounds: Rect?,
    private val visibleState: MutableState<Boolean>,
    private val dismissable: Boolean,
    private val viewModel: CaptureViewModel,
) : @Composable BoxWithConstraintsScope.() -> Unit {
    @Composable
    override fun invoke(scope: BoxWithConstraintsScope) {
                    val screenWidth = with(density) { scope.maxWidth.toPx() }
                    val screenHeight = with(density) { scope.maxHeight.toPx() }

                    // Offscreen compositing keeps any blending the painter does confined to this
                    // layer rather than mixing with the content underneath.
                    Canvas(
                        modifier =
                            Modifier
                                .fillMaxSize()
                                .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen),
                        onDraw =
                            remember(anchorBounds, anchorOffset, tourId) {
                                // The painter is rebuilt only when the anchor, offset or tour id
                                // changes.
                                TourScrimPainter(anchorBounds, anchorOffset, tourId)
                            },
                    )

                    // Matches the 300 dp Surface width below, so change both together.
                    val popoverWidth = with(density) { 300.dp.toPx() }
                    val inset = with(density) { 12.dp.toPx() }
                    // Example at density 3 on a 1080 px screen: the card is 900 px and the inset
                    // is 36 px. An anchor centred at x 1000 gives 550, clamped to 144. The max()
                    // keeps the range valid on screens narrower than the card plus both insets, so
                    // the card then sits at the inset.
                    val anchor = anchorBounds

                    // True when there is no anchor or its centre lies in the upper half of the
                    // screen. The measure policy uses it to choose the card's vertical placement.
                    val vertical = anchor == null || anchor.center.y < screenHeight / 2f
                    // Centre the card on the anchor, kept within the side insets
                    val horizontal =
                        if (anchor == null) {
                            (screenWidth - popoverWidth) / 2f
                        } else {
                            (anchor.center.x - popoverWidth / 2f).coerceIn(
                                inset,
                                max(inset, screenWidth - popoverWidth - inset),
                            )
                        }

                    // The policy is recreated only when one of the placement inputs changes.
                    val measurePolicy =
                        remember(anchor, vertical, anchorOffset, inset, horizontal) {
                            TourCardMeasurePolicy(anchorBounds, vertical, anchorOffset, inset, horizontal)
                        }

                    // The layout fills the screen so the measure policy can position the card
                    // anywhere.
                    Layout(
                        content = {
                            Surface(
                                modifier =
                                    Modifier
                                        .width(300.dp)
                                        .testTag("first_run_tour_card"),
                                shape = RoundedCornerShape(14.dp),
                                color = MaterialTheme.colorScheme.surface,
                                tonalElevation = 4.dp,
                                shadowElevation = 8.dp,
                            ) {
                                TourNavigationBar(
                                    tourId = tourId,
                                    tourState = tourState,
                                    highlightBounds = highlightBounds,
                                    visibleState = visibleState,
                                    dismissable = dismissable,
                                    viewModel = viewModel,
                                )
                            }
                        },
                        modifier = Modifier.fillMaxSize(),
                        measurePolicy = measurePolicy,
                    )
                }
}
