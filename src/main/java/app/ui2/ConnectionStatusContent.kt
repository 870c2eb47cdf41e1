/*
 * Draws one of three small status pieces chosen by mode, where value and payload mean different
 * things in each mode: a tinted icon, a session row with state label and elapsed time, or a
 * numbered list of FAQ steps. The payload is cast unchecked to the type its mode expects, so a
 * mismatched payload throws ClassCastException during composition.
 */
package app.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.director.DirectorState
import app.director.SessionState
import app.faq.FaqItem
import app.ui.StatusDotIcon
import app.ui3.FaqComposables
import app.util2.StatusIcon
import com.brariria.capturestudio.R

/**
 * mode 0 — иконка с описанием, 1 — строка статуса сессии с таймером, иначе — нумерованные шаги FAQ.
 * value — прошедшие секунды в режиме 1, упакованный цвет в остальных режимах.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun ConnectionStatusContent(mode: Int, value: Long, payload: Any?) {
    when (mode) {
        // Mode 0: payload is the content description, and value, reinterpreted as an unsigned
        // Long, is the packed Compose colour used as the tint.
        0 -> Icon(
            StatusIcon.get(),
            contentDescription = payload as String,
            modifier = Modifier.size(16.dp),
            tint = Color(value.toULong())
        )
        1 -> {
            // Reading state.value during composition subscribes this row to the state, so a change
            // in session output recomposes the label.
            val state = payload as MutableState<DirectorState>
            Row(
                modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(StatusDotIcon.get(), contentDescription = null, modifier = Modifier.size(10.dp))
                Text(
                    text = stringResource(
                        when {
                            // Only CONNECTING and STOPPING have their own labels, and every other
                            // output state is shown as connected.
                            state.value.output == SessionState.CONNECTING -> R.string.label_state_connecting
                            state.value.output == SessionState.STOPPING -> R.string.label_state_stopping
                            else -> R.string.label_state_connected
                        }
                    ),
                    fontWeight = FontWeight.Bold
                )
                // Splits elapsed seconds into hours, minutes and seconds, so 3725 gives 1, 2 and
                // 5, printed as 01:02:05. Hours never wrap, so 100 hours prints as 100.
                val h = value / 3600
                val m = (value / 60) % 60
                val s = value % 60
                Text("%02d:%02d:%02d".format(h, m, s), fontFamily = FontFamily.Monospace)
            }
        }
        else -> {
            val item = payload as FaqItem
            // Each step gets a 1-based number tinted with the packed colour in value, and the 16
            // dp minimum width keeps the step text in line while numbers fit in it.
            item.steps.forEachIndexed { i, s ->
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text(
                        "${i + 1}.",
                        modifier = Modifier.widthIn(min = 16.dp),
                        color = Color(value.toULong()),
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.body2
                    )
                    FaqComposables.StepText(s)
                }
            }
        }
    }
}
