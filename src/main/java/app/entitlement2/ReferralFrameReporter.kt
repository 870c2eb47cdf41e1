/*
 * Reports a first frame at most once per account and install, by resolving account credentials and
 * then calling referralClient. A success is stored in shared preferences under a per-account key
 * that holds the install id. lastCheckedAccountId stops repeat checks within this instance. Failed
 * calls back off exponentially for the pending account, and the mutex lets only one report run at
 * a time.
 */
package app.entitlement2

import android.content.SharedPreferences
import java.util.concurrent.CancellationException
import kotlin.math.min
import kotlinx.coroutines.sync.Mutex

class ReferralFrameReporter(private val installId: String,
                            private val accountResolver: suspend () -> Pair<String, String>?,
                            private val referralClient: suspend (accountToken: String, installId: String) -> Unit,
                            private val referralStore: WatermarkStore) {
    @Volatile
    private var lastCheckedAccountId: String? = null
    private var pendingAccountId: String? = null
    private var backoffMillis = 0L
    private var retryAfterMillis = 0L
    private val mutex = Mutex()

    suspend fun reportFirstFrameIfEligible(): Boolean {
        if (installId.isBlank()) return false
        // tryLock does not wait, so an overlapping call returns false at once.
        if (!mutex.tryLock()) return false
        try {
            val credentials = try {
                accountResolver()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                null
            }
            val (token, accountId) = credentials ?: return false
            if (accountId.isBlank() || lastCheckedAccountId == accountId) return false
            val key = "ccdp.referral.first_frame_reported.$accountId"
            // Only the same install id counts as already reported; a value stored by another
            // install does not.
            if ((referralStore.preferences as SharedPreferences).getString(key, null) == installId) {
                lastCheckedAccountId = accountId
                return false
            }
            if (pendingAccountId != accountId) {
                pendingAccountId = accountId
                backoffMillis = 0L
                retryAfterMillis = 0L
            }
            if (nowMillis() < retryAfterMillis) return false
            try {
                referralClient(token, installId)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Delays run 30 s, 60 s, 120 s and so on, doubling up to a 30-minute cap; the
                // seventh failure would give 1,920 s, so it becomes 1,800 s.
                backoffMillis = if (backoffMillis == 0L) 30_000L else
                    min(backoffMillis * 2, 30 * 60_000L)
                retryAfterMillis = nowMillis() + backoffMillis
                return false
            }
            // A failed write is ignored, and the account is still marked checked, so this instance
            // does not report it again.
            runCatching {
                (referralStore.preferences as SharedPreferences).edit()
                    .putString(key, installId).apply()
            }
            lastCheckedAccountId = accountId
            backoffMillis = 0L
            retryAfterMillis = 0L
            return true
        } finally {
            mutex.unlock()
        }
    }
}
