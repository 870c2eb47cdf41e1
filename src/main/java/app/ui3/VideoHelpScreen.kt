package app.ui3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

/**
 * The onboarding entries step's help for the video screen: the navigation modes and the preview
 * gestures of the gesture tutorial, in its compact (phone) or full (tablet) size.
 */
@Composable
fun VideoHelpScreen(compact: Boolean) {
    Column(
        modifier = Modifier.fillMaxWidth().testTag("video_help"),
        verticalArrangement = Arrangement.spacedBy(if (compact) 12.dp else 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        GestureScreens.navigationModeGroup(compact)
        GestureScreens.gestureGuideGroup(compact)
    }
}
