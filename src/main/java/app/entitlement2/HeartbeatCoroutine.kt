/*
 * Every 30 seconds while the scope is active, checks entitlement and keeps a workstation
 * reservation alive. Losing entitlement cancels the session job, and if a reservation is held,
 * clears acquired and releases it on the session scope before the loop ends. Otherwise it sends a
 * heartbeat, and failures do not stop the loop.
 */
package app.entitlement2

import android.util.Log
import app.reservation.WorkstationReserver
import com.brariria.capturestudio.entitlement.AccountError
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.heartbeatLoop(hasActiveEntitlement: () -> Boolean, workstationSession: WorkstationReserver) {
    while (isActive) {
        delay(30L * 1000L)
        if (!hasActiveEntitlement()) {
            workstationSession.job?.cancel()
            workstationSession.job = null
            if (!workstationSession.acquired) return
            workstationSession.acquired = false
            workstationSession.scope.launch { workstationSession.release() }
            return
        }
        runCatching {
            workstationSession.request("heartbeat")
        }.getOrElse { error ->
            if (error is CancellationException) throw error
            // Cancellation and non-Exception throwables propagate. An expired reservation triggers
            // one acquire attempt whose failure is ignored, and other errors are logged by code or
            // class name.
            if (error !is Exception) throw error
            if ((error as? AccountError)?.code == "QUOTA_RESERVATION_EXPIRED") {
                // The server dropped the reservation: try to take a new one.
                runCatching { workstationSession.request("acquire") }
                return@getOrElse
            }
            val code = (error as? AccountError)?.code ?: error::class.java.simpleName
            Log.i("Workstation", "[Workstation] heartbeat failed: $code")
        }
    }
}
