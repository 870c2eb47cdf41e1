/*
 * Draws the panel for one first-run tour step: a position counter, the step's title and body, and
 * a row with Skip and Next buttons. Both buttons only call the view model, through endFirstRunTour
 * or advanceFirstRunTour. The composable therefore holds no state of its own and redraws from
 * index and step.
 */
package app.ui2

import com.brariria.capturestudio.R
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.capture2.CaptureViewModel
import app.ui.StringResources

@Composable
internal fun TourNavigationBar(
    textColor: Color,
    step: FirstRunTourStop,
    readOnlyMarker: Rect?,
    index: State<Int>,
    isLastStep: Boolean,
    tourViewModel: CaptureViewModel,
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // index is zero-based, so an index of 2 with five entries in tourTabs shows "3 / 5".
        val counter = (index.value + 1).toString() + " / " + tourTabs.size.toString()
        Text(
            text = counter,
            color = textColor,
            style = MaterialTheme.typography.labelMedium
        )
        Text(text = StringResources.get(step.title), style = MaterialTheme.typography.titleMedium)
        // When readOnlyMarker is set, a space and the read-only suffix are appended to the body
        // text; otherwise the body stands alone.
        val suffix = if (readOnlyMarker != null) " " + StringResources.get(R.string.first_run_tour_readonly_suffix) else ""
        val message = StringResources.get(step.body) + suffix
        Text(
            text = message,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium)
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Skip is left out on the last step, so Next is the only button there.
            if (!isLastStep) {
                val onSkip = { tourViewModel.endFirstRunTour() }
                TextButton(
                    onClick = onSkip,
                    modifier = Modifier.testTag("first_run_tour_skip"),
                    content = TourSlots.skipButtonContent)
            }
            // The weighted spacer takes up the leftover width, which pushes Next to the right edge
            // whether or not Skip is shown.
            Spacer(modifier = Modifier.weight(1f))
            val onNext = { tourViewModel.advanceFirstRunTour() }
            Button(
                onClick = onNext,
                modifier = Modifier.testTag("first_run_tour_next")) {
                // The Next label is chosen by isLastStep, so the last step can word the final
                // button differently.
                TourNextLabel(isLastStep)
            }
        }
    }
}
