/*
 * Deferred task run for a DirectorController: kind picks the action, and token is compared with
 * the controller's watchdog or recording generation, so a task queued for an older generation does
 * nothing. Kinds 0, 1, 4 and any unlisted kind only call checkTimeouts.
 */
package app.director

import android.os.SystemClock

class ActionRunnable(val token: Long, val owner: DirectorController, val kind: Int) : Runnable {
    /**
     * Takes the same values with owner first and only reorders them.
     */
    constructor(owner: DirectorController, token: Long, kind: Int) : this(token, owner, kind)

    override fun run() {
        val controller = owner
        when (kind) {
            0 -> controller.checkTimeouts(token)
            1 -> controller.checkTimeouts(token)
            // Releases the renderer only if no newer watchdog generation exists and the controller
            // is neither enabled nor outputting.
            2 -> if (token == controller.watchdogGeneration.get() && !controller.state.value.enabled && !controller.state.value.isOutputActive) {
                controller.renderer?.release()
                controller.renderer = null
                synchronized(controller.lock) { controller.stateFlow.value = controller.stateFlow.value.copy(auxiliary = false) }
            }
            3 -> {
                // Detaches the encoding surface and disconnects the publisher first. The
                // eosRequested swap lets only the first stop post the encoder's end-of-stream
                // step.
                if (token == controller.recordingGeneration.get()) {
                    runCatching { controller.renderer?.setEncodingSurface(null) }
                    controller.publisher?.disconnect()
                    val encoder = controller.encoder
                    if (encoder == null) {
                        controller.finishRecording(token, null, true)
                    } else if (encoder.eosRequested.compareAndSet(false, true)) {
                        encoder.handler.post(DelayedAction(encoder, 0))
                    }
                }
            }
            4 -> controller.checkTimeouts(token)
            // Only a PREPARING session moves on: kind 5 makes it RECORDING and kind 6 makes it
            // LIVE, both stamped with elapsedRealtime.
            5 -> if (token == controller.recordingGeneration.get() && controller.state.value.output == SessionState.PREPARING) synchronized(controller.lock) { controller.stateFlow.value = controller.stateFlow.value.copy(output = SessionState.RECORDING, startedAt = SystemClock.elapsedRealtime()) }
            6 -> if (token == controller.recordingGeneration.get() && controller.state.value.output == SessionState.PREPARING) synchronized(controller.lock) { controller.stateFlow.value = controller.stateFlow.value.copy(output = SessionState.LIVE, startedAt = SystemClock.elapsedRealtime()) }
            7 -> if (token == controller.recordingGeneration.get() && controller.state.value.isOutputActive && controller.state.value.output != SessionState.STOPPING) { controller.pendingErrorRes = 2131886906; controller.requestStop() }
            else -> controller.checkTimeouts(token)
        }
    }
}
