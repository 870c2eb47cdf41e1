package app.entitlement2

import app.capture.AccountRequestLambda
import com.brariria.capturestudio.entitlement.MemoryAccessTokenProvider

/**
 * Refreshes the session with the stored refresh token.
 */
suspend fun refreshAndCacheCredential(
    refresher: AccountRequestLambda,
    service: MemoryAccessTokenProvider,
    token: StoredToken,
): AccountAccessToken = refresher(
    token.refreshToken,
    RefreshTokens.getOrCreateRefreshToken(service.authContext, token.refreshToken),
)
