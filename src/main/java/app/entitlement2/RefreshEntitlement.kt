package app.entitlement2

import com.brariria.capturestudio.entitlement.TrialEntitlementManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Resolves the stored token for the request, then runs the refresh call on the IO dispatcher. */
class RefreshEntitlement(private val store: TrialEntitlementManager) {
    suspend operator fun invoke(input: AccountRequest): EntitlementResult {
        // The stored token is resolved on the caller's dispatcher. Only the refresh call below is
        // moved to IO.
        val storedToken = RefreshTokens.getOrCreateRefreshToken(store.tokenStore, input.refreshToken)
        return withContext(Dispatchers.IO) {
            TokenRefreshCall(
                store.client,
                input.refreshToken,
                storedToken,
                store.clientId,
            )
        }
    }
}
