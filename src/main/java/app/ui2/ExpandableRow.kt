/*
 * Renders one settings-style row from the values held in the constructor, with no state of its
 * own. Tapping the text column calls `onClick`, and moving the switch passes its new value to
 * `onCheckedChange`. The `expanded` flag picks the arrow glyph and decides whether the `icon`
 * content is composed below the header. The caller must build a new instance with new values for
 * the row to change.
 */
package app.ui2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Spacer as SpacerComposable
import app.ui3.AlertDialogKt
import functions.Callback
import functions.Consumer2
import kotlin.jvm.functions.Function2

/**
 * Every field is read-only. A change in expansion, checked state or text means a new instance, not
 * a mutation.
 */
class ExpandableRow(
  @JvmField val expanded: Boolean,
  @JvmField val icon: ComposableLambda,
  @JvmField val onClick: Callback,
  @JvmField val checked: Boolean,
  @JvmField val onCheckedChange: Consumer2,
  @JvmField val title: String,
  @JvmField val label: String,
  @JvmField val subtitle: String?,
  @JvmField val detail: String?
) {
  /**
   * Both parameters are ignored; the layout depends only on the fields.
   */
  @Composable
  fun invoke(p1: Any?, p2: Any?) {
    Column(
      modifier = Modifier.padding(horizontal = 12.0.dp, vertical = 10.0.dp),
      verticalArrangement = Arrangement.spacedBy(8.0.dp)) {
        Row(modifier = Modifier.fillMaxWidth()) {
          // `weight(1f)` gives this column the width left over by the divider and switch, so long
          // text is cut short instead of pushing the switch aside. The click area covers only this
          // column, so touching the switch never fires `onClick`.
          Column(modifier = Modifier.weight(1.0f).clickable(onClick = { onClick() })) {
            Row {
              // The prefix shows the expansion state: with `expanded` true and label "Audio", the
              // text reads "▾ Audio".
              Text(
                text = StringBuilder(if (expanded) "▾ " else "▸ ").append(label).toString(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold))
              // The info hint is shown only when a subtitle exists, and it receives both the label
              // and the subtitle.
              if (subtitle != null) {
                AlertDialogKt.InfoHint(label, subtitle)
              }
              // The detail text and its 6dp gap appear only when `detail` is non-null.
              if (detail != null) {
                SpacerComposable(Modifier.width(6.0.dp))
                Text(
                  text = detail,
                  color = MaterialTheme.colorScheme.tertiary,
                  overflow = TextOverflow.Ellipsis,
                  maxLines = 1,
                  style = MaterialTheme.typography.labelSmall)
              }
            }
            Text(
              text = title,
              color = MaterialTheme.colorScheme.onSurfaceVariant,
              overflow = TextOverflow.Ellipsis,
              maxLines = 1,
              style = MaterialTheme.typography.bodySmall)
          }
          VerticalDivider(
            modifier = Modifier.height(24.0.dp).padding(horizontal = 8.0.dp),
            color = MaterialTheme.colorScheme.outlineVariant)
          // The switch position comes only from `checked`, so it moves only when the caller
          // supplies a new value.
          Switch(checked = checked, onCheckedChange = { onCheckedChange.invoke(it) })
        }
        // Expanded content goes in the outer column, 8dp below the header row.
        if (expanded) {
          icon.invoke(this, currentComposer, 6)
        }
      }
  }
}
