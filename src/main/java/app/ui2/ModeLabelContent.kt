/*
 * Composable callable that shows a single-line string-resource label, centred above an access card
 * for the capture mode picked by the mode code.
 */
package app.ui2

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import app.capture2.CaptureViewModel
import app.features.CaptureMode
import app.ui3.AccessScreens

internal class ModeLabelContent(
    val labelId: Int,
    val mode: Int,
    val state: CaptureViewModel
) {
    @Composable
    operator fun invoke() {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(stringResource(labelId), softWrap = false, maxLines = 1)
            // Only codes 1 and 2 add a card, with 1 mapping to portrait beauty and 2 to
            // composition guides; any other code shows the label alone.
            if (mode == 1 || mode == 2) {
                val m = if (mode == 1) CaptureMode.PORTRAIT_BEAUTY else CaptureMode.COMPOSITION_GUIDES
                AccessScreens.showAccessCard(state, m)
            }
        }
    }
}
