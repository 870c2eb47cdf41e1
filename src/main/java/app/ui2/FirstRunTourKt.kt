@file:JvmName("FirstRunTourKt")

package app.ui2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.R
import app.capture2.CaptureViewModel

val tourTabs = listOf(
    FirstRunTourStop("source", R.string.first_run_tour_source_title, R.string.first_run_tour_source_body),
    FirstRunTourStop("mode", R.string.first_run_tour_mode_title, R.string.first_run_tour_mode_body),
    FirstRunTourStop("record", R.string.first_run_tour_record_title, R.string.first_run_tour_record_body),
    FirstRunTourStop("atelier", R.string.first_run_tour_atelier_title, R.string.first_run_tour_atelier_body),
    FirstRunTourStop("link", R.string.first_run_tour_link_title, R.string.first_run_tour_link_body),
    FirstRunTourStop("more", R.string.first_run_tour_more_title, R.string.first_run_tour_more_body),
)

/** Root bounds of the HUD elements the tour points at, by stop key, as they were last laid out. */
val tourAnchors = mutableStateMapOf<String, Rect>()

/**
 * First-run walkthrough overlay that walks the tabs in [tourTabs], anchored to
 * the real tab icons.
 */
@Composable
fun showFirstRunTour(viewModel: CaptureViewModel) {
    // The step index comes from hudOffset, and each new value recomposes the overlay onto that
    // stop.
    val step = viewModel.hudOffset.collectAsState()
    // A negative step, or one past the last stop, renders no overlay at all.
    if (step.value < 0 || step.value >= tourTabs.size) return
    val stop = tourTabs[step.value]
    val anchors = tourAnchors
    val anchored = anchors[stop.key]
    val key = stop.key
    // A stop without its own anchor falls back to the "more" tab, then to "settings"
    val fallback = if (anchored == null && key != "more") {
        anchors["more"] ?: anchors["settings"]
    } else {
        null
    }
    // For the "more" stop, fallback stays null, so it goes straight to "settings". Target stays
    // null when no matching anchor has been recorded.
    val target = anchored ?: fallback ?: if (key == "more") anchors["settings"] else null

    val accentColor = MaterialTheme.colorScheme.primary
    val density = LocalDensity.current
    // The 6dp inset is converted to pixels for the current density, so it is 18px at density 3.
    val insetPx = with(density) { 6.dp.toPx() }
    // With six stops, step 5 ("more") is the last one.
    val isLast = step.value == tourTabs.lastIndex
    Box(
        modifier = Modifier.fillMaxSize()
            .testTag("first_run_tour")
            // Swallows taps so nothing beneath the overlay reacts
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = {}
            )
    ) {
        FirstRunTourLayout(
            density = density,
            target = target,
            insetPx = insetPx,
            accentColor = accentColor,
            stop = stop,
            fallback = fallback,
            stepState = step,
            isLast = isLast,
            viewModel = viewModel
        )
    }
}

/** Records the root bounds of this element under [key] so the tour can point at it. */
fun Modifier.tourAnchor(key: String): Modifier = onGloballyPositioned { tourAnchors[key] = it.boundsInRoot() }
