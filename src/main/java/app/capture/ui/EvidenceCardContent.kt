/*
 * Renders one of three pieces of composable content chosen by kind, casting the stored value to
 * the type that branch needs. The three pieces are a USB link readiness line with a colored label
 * and hint, a tab row indicator under the selected tab, and a debug log button label with an icon
 * and a line count. Only the indicator branch reads arg, as the tab positions from the enclosing
 * tab row, and only PaddedBox receives the composer. A value of the wrong type for its kind fails
 * the cast during composition.
 */
package app.capture.ui

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.R
import app.capture.CaptureReadiness
import app.capture.UsbSpeedClass
import app.theme.StatusBarColor
import app.capture.ui2.IconComposables
import app.capture.ui2.PaddedBox

class EvidenceCardContent(val value: Any, val kind: Int) {
    @Composable operator fun invoke(arg: Any, composer: Composer, changed: Int) {
        when (kind) {
            0 -> {
                val usbLink = (value as CaptureReadiness).usbLink
                // Both when expressions list every UsbSpeedClass constant with no else, so a new
                // speed class must be added to each of them before this compiles.
                val textRes = when (usbLink) {
                    UsbSpeedClass.USB2_OR_LOWER -> R.string.readiness_usb_usb2
                    UsbSpeedClass.USB3_GEN1 -> R.string.readiness_usb_usb3gen1
                    UsbSpeedClass.USB3_GEN2 -> R.string.readiness_usb_usb3gen2
                    UsbSpeedClass.USB3_GEN2X2 -> R.string.readiness_usb_usb3gen2x2
                }
                val usbColor = when (usbLink) {
                    UsbSpeedClass.USB2_OR_LOWER -> StatusBarColor.critical
                    UsbSpeedClass.USB3_GEN1, UsbSpeedClass.USB3_GEN2 -> StatusBarColor.warning
                    UsbSpeedClass.USB3_GEN2X2 -> StatusBarColor.accent
                }
                Text(
                    stringResource(textRes),
                    color = usbColor,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.bodyMedium
                )
                // The hint splits only two ways: USB2 or lower gets its own hint, and every USB3
                // class shares the other one.
                val subRes = if (usbLink == UsbSpeedClass.USB2_OR_LOWER)
                    R.string.readiness_usb_hint_usb2 else R.string.readiness_usb_hint_usb3
                Text(
                    stringResource(subRes),
                    color = Color.White.copy(alpha = 0.66f),
                    style = MaterialTheme.typography.bodySmall
                )
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val tabPositions = arg as List<TabPosition>
                val selectedTab = value as MutableIntState
                // Without this guard, a selected index at or past the end of the position list
                // would throw. With index 2 and only two positions measured, no indicator is
                // drawn.
                if (selectedTab.intValue < tabPositions.size) {
                    TabRowDefaults.SecondaryIndicator(
                        modifier = with(TabRowDefaults) {
                            Modifier.tabIndicatorOffset(tabPositions[selectedTab.intValue])
                        },
                        color = StatusBarColor.accent
                    )
                }
            }
            else -> {
                val list = value as SnapshotStateList<*>
                Icon(IconComposables.buttonIcon(), contentDescription = null, modifier = Modifier.size(16.dp))
                PaddedBox(composer, Modifier.width(4.dp))
                // An empty list shows the empty message; otherwise the list size is formatted into
                // the resource, so three captured lines pass 3.
                val text = if (list.isEmpty()) stringResource(R.string.msg_debug_log_empty)
                else stringResource(R.string.msg_debug_log_lines, list.size)
                Text(text, style = MaterialTheme.typography.labelSmall)
            }
        }
    }
}
