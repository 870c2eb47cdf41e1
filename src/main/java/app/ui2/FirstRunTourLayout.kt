/*
 * Draws the first-run tour overlay as two layers inside a full-size box. The first is a canvas
 * that HighlightDrawer paints in an offscreen layer; the second is a Layout that places one tour
 * card through TipPositionMeasurePolicy. The box's constraints are turned into pixels with the
 * given density. From them the card's horizontal start, and whether the anchor lies in the upper
 * half, are worked out before measuring. The drawer and the policy are both remembered on their
 * inputs, so recomposing with the same anchor, offset and colour reuses them.
 */
package app.ui2

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.capture2.CaptureViewModel
import kotlin.math.max

/**
 * The tour's full-screen scrim with a hole around the target, plus a 300 dp tour card placed
 * relative to it. The scrim outline and the counter take the accent colour; fallback is the
 * anchor a stop borrowed because it has none of its own.
 */
@Composable
internal fun FirstRunTourLayout(
    density: androidx.compose.ui.unit.Density,
    target: Rect?,
    insetPx: Float,
    accentColor: Color,
    stop: FirstRunTourStop,
    fallback: Rect?,
    stepState: State<Int>,
    isLast: Boolean,
    viewModel: CaptureViewModel,
) {
    val anchorBounds = target
    val anchorOffset = insetPx
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
                    val scope = this
                    // The maximum constraints of the full-size box stand for the screen size,
                    // turned into pixels with the density passed in rather than the ambient one.
                    val screenWidth = with(density) { scope.maxWidth.toPx() }
                    val screenHeight = with(density) { scope.maxHeight.toPx() }

                    // Offscreen compositing draws the canvas into its own layer first, and only
                    // then composites that layer over the content beneath.
                    Canvas(
                        modifier =
                            Modifier
                                .fillMaxSize()
                                .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen),
                        onDraw =
                            remember(anchorBounds, anchorOffset, accentColor) {
                                // The painter is rebuilt only when the anchor, offset or accent
                                // changes.
                                HighlightDrawer(anchorBounds, anchorOffset, accentColor)
                            },
                    )

                    // This width matches the 300 dp given to the Surface below, so the centring
                    // maths uses the card's real width.
                    val popoverWidth = with(density) { 300.dp.toPx() }
                    val inset = with(density) { 12.dp.toPx() }
                    val anchor = anchorBounds

                    // vertical is true with no anchor, or when the anchor's centre is above
                    // mid-screen. Example: with a height of 2000, a centre y of 600 gives true and
                    // 1400 gives false.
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

                    val measurePolicy =
                        remember(anchor, vertical, anchorOffset, inset, horizontal) {
                            // The keys include anchor, which is the same value as anchorBounds, so
                            // the policy is rebuilt whenever the anchor rectangle, side, offset,
                            // inset or start changes.
                            TipPositionMeasurePolicy(anchorBounds, vertical, anchorOffset, inset, horizontal)
                        }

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
                                // The step index goes in as State rather than a plain Int, so it
                                // is read inside the navigation bar and not here.
                                TourNavigationBar(
                                    textColor = accentColor,
                                    step = stop,
                                    readOnlyMarker = fallback,
                                    index = stepState,
                                    isLastStep = isLast,
                                    tourViewModel = viewModel,
                                )
                            }
                        },
                        modifier = Modifier.fillMaxSize(),
                        measurePolicy = measurePolicy,
                    )
                }
}
