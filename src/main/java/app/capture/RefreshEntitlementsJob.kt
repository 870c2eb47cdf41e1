package app.capture


import app.capture2.CaptureViewModel
import com.brariria.capturestudio.entitlement.StoreAccountApi
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

internal class RefreshEntitlementsJob(
    private val repository: CaptureViewModel,
    private val requestId: Long,
    private val token: String,
    private val service: StoreAccountApi,
    private val generation: Long
) {
    /**
     * Runs the membership check and then the trial check for one request, handing each result to
     * clock.mutateAndVerify inside a TaskDispatch of kind 1 or 2. If the membership step fails,
     * the error itself goes out as kind 3 and the trial check is skipped. A failed trial check
     * becomes null, so the membership result already sent stays in place.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            val membership = repository.checkEntitlement(requestId, token, service::membershipSummary)
            repository.clock.mutateAndVerify(requestId, TaskDispatch(1, generation, repository, token, membership))
            // A failed trial lookup is reported as a missing status
            val trial = try {
                repository.checkEntitlement(requestId, token, service::trialStatus)
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                null
            }
            repository.clock.mutateAndVerify(requestId, TaskDispatch(2, generation, repository, token, trial))
        } catch (error: Exception) {
            // Cancellation is rethrown before any error is dispatched, so a cancelled refresh
            // reports nothing.
            if (error is CancellationException) throw error
            repository.clock.mutateAndVerify(requestId, TaskDispatch(3, generation, repository, token, error))
        } finally {
            // Runs on success, failure and cancellation, but only while generation still equals
            // connectionFlow.
            if (generation == repository.connectionFlow.get()) repository.autoFocusFlow.i(null, false)
        }
    }
}
