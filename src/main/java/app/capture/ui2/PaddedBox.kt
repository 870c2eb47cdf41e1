package app.capture.ui2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout

// Empty layout that only takes the size its modifier gives it.
@Composable
@NonRestartableComposable
fun PaddedBox(modifier: Modifier) {
    // It reports the minimum allowed size, so height(4.dp) gives a 4dp-tall gap.
    Layout(modifier = modifier) { _, constraints ->
        layout(constraints.minWidth, constraints.minHeight) {}
    }
}
