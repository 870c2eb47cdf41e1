/*
 * Writes the current month, day, hour and minute into the shared timeState once per second. tick
 * must run in a coroutine and loops until that coroutine is cancelled at delay.
 */
package app.onboarding

import androidx.compose.runtime.MutableState
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Clock: update status time every second
class ClockUpdater(private val timeState: MutableState<String>) {

    suspend fun CoroutineScope.tick() {
        // The pattern stops at minutes, so most one-second writes store the same text as before.
        val dateFormat = SimpleDateFormat("MM/dd HH:mm", Locale.getDefault())
        while (true) {
            val now = Date()
            val formatted = dateFormat.format(now)
            val font = appFont
            timeState.value = formatted
            delay(1000L)
        }
    }
}
