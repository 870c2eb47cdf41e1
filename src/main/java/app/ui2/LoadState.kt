/*
 * Runs the fetch for the query on the IO dispatcher and stores the resulting event, possibly null,
 * into state.
 */
package app.ui2

import app.capture3.CameraEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadState(
    query: String,
    state: U.W_2,
) {
    val event = withContext(Dispatchers.IO, SuspendFetchTask(query, null)) as CameraEvent?
    state.value = event
}
