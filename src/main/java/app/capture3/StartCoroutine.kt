/*
 * Launches a background coroutine that resets the counters on every value emitted by
 * ZERO_TIMESTAMP_SOURCE.
 */
package app.capture3

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

  fun start() = CoroutineScope(Dispatchers.Default).launch {
    CaptureSession.ZERO_TIMESTAMP_SOURCE.collect { value ->
      CounterResetAction.resetCounters(value)
    }
  }
