/*
 * Draws small text labels in the corners of a full-size box, placed according to the current
 * comparison mode. It reads a profile state flow from EnhancementController and redraws whenever
 * that state changes. It draws nothing when the platform check, the enabled flags or the mode rule
 * it out.
 */
package app.ui3

import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.enhance.CompareMode
import app.enhance.EnhancementController

@Composable
fun showFeatureList(modifier: Modifier = Modifier) {
    // Returning early from a composable emits no UI, so below API 33, or when the system flag is
    // off, nothing is drawn.
    if (Build.VERSION.SDK_INT < 33 || !EnhancementController.isEnabledBySystem) return

    // collectAsState subscribes to the flow, so a change in state recomposes this function and can
    // show or hide the labels.
    val state = EnhancementController.profileState.collectAsState().value
    if (!state.enabled) return

    // Pairs of label position and string resource id
    val relEntries = when (state.compareMode) {
        CompareMode.ORIGINAL_ONLY -> listOf(Alignment.TopStart to 2131889022)
        CompareMode.SPLIT_VERTICAL -> listOf(Alignment.TopStart to 2131889022, Alignment.TopEnd to 2131890561)
        // For a horizontal split, the two labels stack on the left edge, one at the bottom and one
        // at the top. Any mode not listed returns with no labels.
        CompareMode.SPLIT_HORIZONTAL -> listOf(Alignment.BottomStart to 2131889022, Alignment.TopStart to 2131890561)
        else -> return
    }

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        relEntries.forEach { (alignment, labelRes) ->
            val label = stringResource(labelRes)
            val style = MaterialTheme.typography.labelMedium
            // Modifier order matters here: the outer padding keeps the pill away from the box
            // edge, and the padding after background sets the text margin inside the dark pill.
            Text(
                text = label,
                modifier = Modifier
                    .align(alignment)
                    .padding(12.dp)
                    .background(Color.Black.copy(alpha = 0.55f), RoundedCornerShape(6.dp))
                    .padding(horizontal = 8.dp, vertical = 3.dp),
                color = Color.White,
                style = style,
            )
        }
    }
}
