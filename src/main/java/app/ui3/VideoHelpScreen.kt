package app.ui3

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

/**
 * The onboarding entries step's help for the video screen: the navigation modes and the preview
 * gestures of the gesture tutorial, in its compact or full size. The cards are drawn light on the
 * tutorial's dark card, so they read the same in the light and the dark theme; rows wider than
 * the screen scroll sideways.
 */
@Composable
fun VideoHelpScreen(compact: Boolean) {
    Column(
        modifier = Modifier
            .horizontalScroll(rememberScrollState())
            .background(Color(0xE6141414), RoundedCornerShape(16.dp))
            .padding(horizontal = 14.dp, vertical = 12.dp)
            .testTag("video_help"),
        verticalArrangement = Arrangement.spacedBy(if (compact) 12.dp else 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        GestureScreens.navigationModeGroup(compact)
        GestureScreens.gestureGuideGroup(compact)
    }
}
