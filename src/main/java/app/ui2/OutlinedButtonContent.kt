/*
 * Draws one of two RowScope button bodies chosen by kind, reading two MutableStates whose value
 * types depend on the kind. Kind 0 shows a small start or stop label. Any other kind shows a
 * listening prompt with the first device's name, plus a spacer and a status icon when the second
 * state equals MutableStateNone. Both branches skip their body when changed marks the inputs
 * unchanged and the composer is skipping.
 */
package app.ui2

import com.brariria.capturestudio.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brariria.capturestudio.capture.CaptureDeviceInfo
import kotlin.jvm.functions.Function3

class OutlinedButtonContent(private val isRecording: MutableState<*>, private val isStopping: MutableState<*>, private val kind: Int) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        val p1 = composer
        val p2 = changed
        when (kind) {
            // changed and 17 equals 16 only when bit 4 is set and bit 0 is clear; all other values
            // always recompose.
            0 -> if (p2 and 17 != 16 || !composer.skipping) {
                // isRecording takes precedence: recording shows the stop string, stopping shows a
                // fixed stop label, and otherwise a play glyph is put before the start string.
                val label = if (isRecording.value as Boolean) stringResource(R.string.action_stop) else if (isStopping.value as Boolean) "\u25a0 Stop" else "\u25b6 " + stringResource(R.string.overlay_action_start)
                Text(text = label, maxLines = 1, style = MaterialTheme.typography.labelSmall.copy(
                    fontSize = 11.sp,
                ))
            } else composer.skipToGroupEnd()
            else -> if (p2 and 17 != 16 || !composer.skipping) {
                val base = stringResource(R.string.recorder_listening_prompt)
                // In this kind isRecording must hold a List; an empty list gives null info and no
                // suffix.
                val info = (isRecording.value as List<*>).firstOrNull() as CaptureDeviceInfo?
                val display = info?.name
                // A device named "Mic" turns the label into the prompt followed by " · Mic".
                val suffix = if (info != null && display != null) " \u00b7 ".plus(display) else null
                Text(text = base + (suffix ?: ""))
                if (isStopping.value == MutableStateNone) {
                    val spacing = Modifier.width(8.dp)
                    SpacerComposable(p1, spacing)
                    Icon(deviceStatusIcon, null)
                }
            } else composer.skipToGroupEnd()
        }
    }
}
