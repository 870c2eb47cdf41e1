package app.ui2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Spacer as SpacerComposable
import app.ui.StringResources

/** Outlined button content: an icon followed by a label. */
@Composable
internal fun RowScope.ButtonContent(icon: ImageVector, count: Int) {
    // The icon is decorative because the label text beside it describes the button.
    Icon(icon, contentDescription = null)
    SpacerComposable(Modifier.width(8.dp))
    // count is used here as a string resource id, not as a number.
    Text(StringResources.get(count))
}

/** Text button content of an expandable header, with the item count when there is one. */
@Composable
internal fun RowScope.ButtonContent(count: Int, expanded: MutableState<Boolean>) {
    // The marker shows the expanded state. Its trailing space separates it from the title.
    val label = if (expanded.value) "\u25be " else "\u25b8 "
    val title = StringResources.get(2131887009)
    // The suffix is left out for a count of zero or below.
    val suffix = if (count > 0) StringResources.format(2131887008, count.toString()) else ""
    Text(label + title + suffix, Modifier.fillMaxWidth())
}
