/*
 * Renders one entry of a highlight reel plan: a numbered label, the clip's start time and
 * whole-second length, followed by that clip's action buttons.
 */
package app.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.compose.AppResources
import highlight.HighlightReelPlan
import app.capture.ReelEditorState

@Composable
internal fun RankedItemContent(
        idx: Int,
        plan: HighlightReelPlan,
        s: ReelEditorState,
        theme: ColorScheme,
        onReplaceClip: (Int) -> Unit,
        swapRequest: MutableState<HighlightSwapRequest?>,
) {
    // idx must be a valid index into plan.clips, or this throws.
    val clip = plan.clips[idx]
    val sourceEvent = s.events.firstOrNull { it.id == clip.eventId }
    // When no editor event has the clip's eventId, the raw eventId is shown instead of a category
    // label.
    val label = sourceEvent?.let { stringResource(HighlightUiLabels.categoryLabelRes(it.category)) } ?: clip.eventId
    Column(
            modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(6.dp))
                    .background(theme.surfaceContainerHighest)
                    .padding(horizontal = 8.dp, vertical = 4.dp)
    ) {
        // For idx 0 with inSec 12.4 and outSec 18.9, this shows "1. label  " plus fmtT(12.4) plus
        // " · 6s", because toInt truncates 6.5 to 6.
        Text(
                "${idx + 1}. $label  ${AppResources.fmtT(clip.inSec)} · ${(clip.outSec - clip.inSec).toInt()}s",
                style = MaterialTheme.typography.bodySmall
        )
        HighlightUiLabels.ClipActions {
            HighlightUiLabels.ClipActionButtons(onReplaceClip, idx, plan, swapRequest, s)
        }
    }
}
