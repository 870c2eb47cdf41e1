/*
 * Runs a suspending loop that advances a shared index over a snapshot list, wrapping at the end,
 * until the playing flag clears or the list empties.
 */
package app.capture.ui

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.delay

/**
 * Steps [currentIndex] through [items] while [isPlaying] is set, waiting at least 50 ms between steps.
 */
suspend fun cyclePlayback(
    items: SnapshotStateList<*>,
    isPlaying: MutableState<Boolean>,
    currentIndex: MutableIntState,
    intervalFactor: MutableIntState,
    speedFactor: MutableFloatState,
) {
    if (!isPlaying.value || items.isEmpty()) return

    while (isPlaying.value && items.isNotEmpty()) {
        // The step comes before the wait, so the first advance is immediate; with 3 items, index 2
        // wraps to 0.
        currentIndex.intValue = (currentIndex.intValue + 1) % items.size

        // Interval 4 at speed 2.0 gives 1000/4 = 250, then 125 ms; interval 30 gives 33 ms, raised
        // to 50.
        val rawDelay = (1000L / intervalFactor.intValue / speedFactor.floatValue).toLong()
        val clampedDelay = rawDelay.coerceAtLeast(50L)
        delay(clampedDelay)
    }
}
