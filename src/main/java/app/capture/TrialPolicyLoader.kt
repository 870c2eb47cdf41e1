/*
 * Loads the trial policy on the IO dispatcher and publishes it to the view model only if the
 * request is still current. A failed load, a changed counter or a changed session is logged and
 * dropped.
 */
package app.capture


import app.capture2.CaptureViewModel
import android.os.SystemClock
import android.util.Log
import com.brariria.capturestudio.entitlement.EntitlementsLoader
import app.entitlement2.Region
import com.brariria.capturestudio.entitlement.StoreAccountApi
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TrialPolicyLoader(
    private val entitlements: StoreAccountApi,
    private val requestedAt: Long,
    private val viewModel: CaptureViewModel,
    private val expectedPolicy: Region,
) {
    /** Loads trial policy from entitlements. */
    suspend fun load() {
        val policy = try {
            // Only the loader's construction runs on IO, and trialPolicy is read after returning
            // to the caller's context.
            withContext(Dispatchers.IO) { EntitlementsLoader(entitlements) }.trialPolicy
        } catch (exception: Exception) {
            // Cancellation is rethrown so the coroutine still stops, and other failures become a
            // null policy.
            if (exception is CancellationException) throw exception
            Log.w(TAG, "[Membership] trial policy unavailable: ${exception::class.java.simpleName}")
            null
        }
        // For example, a request made at counter 5 is stale once the counter reads 6.
        val currentDiagnosticEpoch = requestedAt == viewModel.frameCounter.get()
        val currentSession = expectedPolicy == viewModel.activeSessionFlow.value
        if (policy == null || !currentDiagnosticEpoch || !currentSession) {
            Log.i(TAG, "[Membership] trial policy dropped: decoded=${policy != null} stale=${!currentDiagnosticEpoch || !currentSession}")
            return
        }

        Log.i(TAG, "[Membership] trial policy loaded: days=${policy.days} start=${policy.startEvent}")
        viewModel.trialPolicy.value = policy
        viewModel.currentRegion = expectedPolicy
        // Stored as elapsedRealtime, a monotonic clock that wall-clock changes do not affect.
        viewModel.lastRegionCheckTime = SystemClock.elapsedRealtime()
    }

    companion object {
        private const val TAG = "CaptureViewModel"
    }
}
