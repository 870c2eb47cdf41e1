/*
 * Picks one composable by an integer code and passes it three untyped arguments, cast to whatever
 * that branch expects. Callers must pair each variant with arguments of matching types and
 * positions. A mismatch fails with a ClassCastException when the composable is called.
 */
package app.capture.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.capture.ui2.FeedbackScreens
import app.capture.ui2.StatusBanner
import app.capture.ui2.infoRow
import app.capture.ui2.showTicketScreen
import app.capture2.CaptureViewModel
import app.diagnose.TicketSummary
import com.brariria.capturestudio.capture.HighlightEvent

/**
 * Renders one of several composables selected by [variant]; [shortcut],
 * [content] and [trailingContent] carry the arguments of that composable.
 */
@Suppress("UNCHECKED_CAST")
@Composable
internal fun Dispatcher(
    variant: Int,
    shortcut: Any?,
    content: Any?,
    trailingContent: Any?,
) {
    // Codes 0 to 3 pick a screen; any other value, negatives included, falls through to infoRow.
    when (variant) {
        0 -> FeedbackScreens.DisclaimerDialog(
            shortcut as () -> Unit,
            content as () -> Unit,
            trailingContent as ExternalLinkAction,
        )
        1 -> RecordingPanels.BugReportWarningDialog(
            shortcut as HighlightEvent,
            content as CaptureViewModel,
            trailingContent as (HighlightEvent) -> Unit,
        )
        // Here trailingContent is passed second and content third, so for variant 2 content must
        // hold the click lambda.
        2 -> StatusBanner(
            shortcut as String,
            trailingContent as String,
            content as () -> Unit,
        )
        // Same swapped order as variant 2: trailingContent carries the String and content carries
        // the callback.
        3 -> showTicketScreen(
            shortcut as TicketSummary,
            trailingContent as String,
            content as () -> Unit,
        )
        else -> infoRow(
            shortcut as String,
            content as () -> Unit,
            trailingContent as Modifier,
        )
    }
}
