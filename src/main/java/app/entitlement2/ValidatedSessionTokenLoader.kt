package app.entitlement2

import com.brariria.capturestudio.entitlement.MemoryAccessTokenProvider
import com.brariria.capturestudio.userdata.UserDataSyncException

/**
 * Fetches a remotely validated token for the given session token.
 *
 * [MemoryAccessTokenProvider.isSessionCurrent] is checked before and after the fetch; a session
 * that is no longer current fails with STALE_SESSION, a missing token with SIGNED_OUT.
 */
class ValidatedSessionTokenLoader(
    private val service: MemoryAccessTokenProvider,
    private val deadline: Long,
    private val binding: AccountEndpoint,
    private val token: StoredToken,
) {
    suspend operator fun invoke(sessionToken: String): String {
        // Checked first so no remote fetch is made for a session that is already stale.
        if (!MemoryAccessTokenProvider.isSessionCurrent(service, deadline, binding, token, null)) {
            throw UserDataSyncException("STALE_SESSION")
        }
        val state = service.fetchToken(sessionToken, validateRemote = true)
            ?: throw UserDataSyncException("SIGNED_OUT")
        // Checked again after the suspending fetch because the session may change while it runs; a
        // token fetched for a stale session is thrown away.
        if (!MemoryAccessTokenProvider.isSessionCurrent(service, deadline, binding, token, null)) {
            throw UserDataSyncException("STALE_SESSION")
        }
        return state
    }
}
