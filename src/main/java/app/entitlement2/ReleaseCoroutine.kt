/*
 * Invokes the reserver's semaphore with "release" and discards any Throwable it throws.
 */
package app.entitlement2

import app.reservation.WorkstationReserver

private suspend fun releaseCoroutine(serviceHolder: WorkstationReserver) {
    try {
        serviceHolder.semaphore.invoke("release")
    } catch (ignored: Throwable) {
        // Release failures are ignored
    }
}
