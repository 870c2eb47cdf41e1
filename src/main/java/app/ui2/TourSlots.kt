package app.ui2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Button labels of the first-run tour card, worded like the gesture tutorial's. */
internal object TourSlots {
    val skipButtonContent: @Composable RowScope.() -> Unit = { Text(text = "Skip") }
}

/** Next moves to the following stop; on the last stop the same button reads Done. */
@Composable
internal fun TourNextLabel(isLastStep: Boolean) {
    Text(text = if (isLastStep) "Done" else "Next")
}
