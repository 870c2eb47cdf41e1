/*
 * Runs one engine action chosen by mode: 0 and any value other than 1 both call discoverDevices,
 * differing only in logging, while 1 just logs the pending and current attempt generations and
 * preview size.
 */
package app.capture

import android.util.Log

class EngineTask(
    private val engine: UvcEngine,
    private val mode: Int  // 0=discover devices, 1=stale verify log, other=reinitialize
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> { // initial discovery
                engine.discoverDevices()
            }
            1 -> {
                Log.d(
                    "UvcEngine",
                    "[4K] stale verify ignored: verify=${engine.pendingAttempt} current=${engine.attemptGeneration} enabled=false desired=${engine.previewWidth}x${engine.previewHeight}"
                )
            }
            else -> { // reinitialize
                Log.i("UvcEngine", "reinitialize: re-discovering USB devices (fresh USB connection)...")
                engine.discoverDevices()
            }
        }
    }
}
