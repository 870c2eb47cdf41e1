/*
 * Handles a pending login choice. A key ending in ".v2" first triggers reconnect(false) and a wait
 * for any export job. The request is then dropped if isSameState no longer matches. Server links
 * are fetched with an 8-second limit, and the state is checked again after that wait.
 */
package app.capture


import app.capture2.CaptureViewModel
import app.entitlement2.ProLoginChoice
import kotlinx.coroutines.withTimeoutOrNull

@JvmName(name = "processPendingCoroutine")
private suspend fun CaptureViewModel.processPendingCoroutine(requestId: Long, state: Long, pendingFlow: ProLoginChoice) {
    val fields = pendingFlow.key
    if (fields != null && fields.endsWith(".v2", false)) {
        this@processPendingCoroutine.reconnect(false)
        this@processPendingCoroutine.exportJob?.join()
    }
    if (!this@processPendingCoroutine.isSameState(state, requestId, pendingFlow)) return

    // A timeout or a null result both fall back to an empty list, which lets checkoutState be set
    // to true.
    val serverLinks = withTimeoutOrNull(8000L) {
        ioDispatchCoroutine()
    } as List<*>? ?: emptyList<Any?>()

    if (this@processPendingCoroutine.isSameState(state, requestId, pendingFlow)) {
        val iterator = serverLinks.iterator()
        if (iterator.hasNext()) {
            // The element cast can never succeed.
            iterator.next()!!
            throw ClassCastException()
        }
        this@processPendingCoroutine.checkoutState.value = true
    }
}
