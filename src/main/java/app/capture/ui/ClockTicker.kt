/*
 * Keeps a String state showing the current "MM/dd HH:mm" time. The formatter is built once per
 * invocation and reused on every tick, and the loop ends only when the coroutine is cancelled
 * during delay.
 */
package app.capture.ui

import androidx.compose.runtime.MutableState
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class ClockTicker(
    private val timeState: MutableState<String>
) : suspend (CoroutineScope) -> Unit {

    // Refreshes the displayed time once per second, forever
    public override suspend fun invoke(scope: CoroutineScope) { val fmt = SimpleDateFormat("MM/dd HH:mm", Locale.getDefault())
        while (true) {
        // Written before the first delay, so the text appears immediately rather than after one
        // second.
        timeState.value = fmt.format(Date())
        delay(1000) }
    }
}
