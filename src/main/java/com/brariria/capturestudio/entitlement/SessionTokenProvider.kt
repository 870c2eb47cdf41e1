/*
 * Caches an access token and its expiry, and refreshes it under a mutex through TokenRefresher
 * when it is within 30 seconds of expiry or when forced. setToken must run first, because
 * fetchStatus returns null while no token is cached. syncSession captures the gate's generation,
 * the endpoint and the stored request, and checks them both before and after fetching the token. A
 * refresh that returns another account bumps the generation, clears the token and the stored
 * session, and surfaces as REAUTH_REQUIRED.
 */
package com.brariria.capturestudio.entitlement

import app.entitlement2.AccountEndpoint
import account.AccountRequest
import app.entitlement2.DelayedPollLambda
import app.entitlement2.EntitlementRepository
import app.entitlement2.SessionGate
import app.entitlement2.StaleSessionException
import account.TokenProviderAction
import app.entitlement2.TokenRefreshSuspend
import app.entitlement2.UserDataCredentialSupplier
import app.entitlement2.ValidatedSessionTokenLoader
import app.capture.AccountRequestLambda
import capture.SetTokenAction
import app.capture.ValueProvider
import com.brariria.capturestudio.userdata.UserDataSyncException
import kotlin.concurrent.withLock
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.common.TokenStore
import app.sync.AuthContext
import app.sync.Session

internal class SessionTokenProvider(
  private val userData: TokenStore?,
  private var sessionApi: AccountRequestLambda?,
  private var currentSession: AccountEndpoint?,
  onTokenChanged: (String?) -> Unit,
  private val generation: SessionGate,
) : EntitlementRepository {
  /**
   * Expiry is kept in milliseconds on this clock, so setToken and needsRefresh must read the same
   * source.
   */
  private val clock: () -> Long = ValueProvider(20)
  /**
   * Example: expiresIn 3600 set at time 0 gives expiresAt 3,600,000, and refreshing starts at
   * 3,570,000.
   */
  private val refreshMarginMillis = 30_000L
  private val onTokenChanged = onTokenChanged
  private val mutex = Mutex()

  /**
   * Volatile so that callers outside the mutex see the latest token and expiry.
   */
  @Volatile private var cachedToken: String? = null
  @Volatile private var tokenExpiresAt: Long? = null

  override suspend fun fetchStatus(): String? {
    val token = cachedToken ?: return null
    if (!needsRefresh()) return token
    return fetchToken(token, force = false)
  }

  override suspend fun fetchByKey(key: String): String? {
    // Forces a refresh only if key is still the cached token; otherwise fetchToken returns the
    // current token unchanged.
    return fetchToken(key, force = true)
  }

  internal fun needsRefresh(): Boolean {
    // With no known expiry the token is never refreshed proactively.
    val expiresAt = tokenExpiresAt ?: return false
    return clock.invoke() >= expiresAt - refreshMarginMillis
  }

  internal fun setToken(token: String?, expiresIn: Int?) {
    cachedToken = token
    // A negative expiresIn is clamped to 0, so the token needs a refresh at once; a null token or
    // null expiresIn clears the expiry.
    tokenExpiresAt = if (token != null && expiresIn != null) {
      clock.invoke() + (expiresIn.coerceAtLeast(0) * 1_000L)
    } else {
      null
    }
    onTokenChanged(token)
  }

  suspend fun syncSession(authContext: AuthContext): Session {
    // Snapshots are taken before any suspension so that later checks can detect a sign-out or
    // account switch in between.
    val generation = generation.generation
    val endpoint = currentSession ?: throw UserDataSyncException("SIGNED_OUT")
    val request = userData?.storedRequest() ?: throw UserDataSyncException("SIGNED_OUT")
    checkRegion(request, endpoint)
    if (!isSessionCurrent(generation, endpoint, request, authContext)) {
      throw UserDataSyncException("STALE_SESSION")
    }
    val accessToken = fetchStatus() ?: throw UserDataSyncException("SIGNED_OUT")
    // Checked again because fetchStatus can suspend and refresh, during which the session may have
    // changed.
    if (!isSessionCurrent(generation, endpoint, request, authContext)) {
      throw UserDataSyncException("STALE_SESSION")
    }
    return Session(
      accessToken = accessToken,
      credentials = UserDataCredentialSupplier(this, generation, endpoint, request, authContext),
      validatedToken = ValidatedSessionTokenLoader(this, generation, endpoint, request, authContext, null),
    )
  }

  private suspend fun fetchToken(requested: String, force: Boolean): String? = mutex.withLock {
    val snapshot = generation.generation
    val cached = cachedToken
    // Callers that waited on the mutex get the token another caller already rotated, instead of
    // refreshing again.
    if (cached != requested || (!force && !needsRefresh())) return@withLock cached
    val stored = userData?.storedRequest() ?: return@withLock null
    // Without an API the cached token is returned unrefreshed.
    val api = sessionApi ?: return@withLock cached
    try {
      currentSession?.let { checkRegion(stored, it) }
      val (refreshedRequest, response) = TokenRefresher.refreshWithRetry(
        stored,
        TokenProviderAction(this, 0),
        DelayedPollLambda(2, null),
        TokenRefreshSuspend(api, this, null),
      )
      // A blank access token counts as no token.
      val rotated = response.accessToken.ifBlank { null }
      val responseAccountId = response.accountId?.takeIf(::isUuidV7)
      if (isUuidV7(refreshedRequest.accountId) && rotated != null && responseAccountId == refreshedRequest.accountId) {
        // The rotated token is returned only if mutateAndVerify succeeds against the generation
        // snapshot; otherwise the result is null.
        return@withLock if (generation.mutateAndVerify(snapshot, SetTokenAction(response, refreshedRequest, this, rotated, 1))) rotated else null
      }
      // The refreshed credentials belong to another account: drop the session if it has not changed meanwhile.
      generation.lock.withLock {
        if (generation.generation == snapshot) {
          // Changing the generation makes snapshots taken earlier, such as the one in syncSession,
          // stop matching.
          generation.generation += 1L
          setToken(null, null)
          clearStoredSession(userData)
        }
      }
      throw StaleSessionException()
    } catch (error: Exception) {
      // An account mismatch reaches callers as REAUTH_REQUIRED; reauth and token-reuse errors also
      // apply TokenProviderAction against the snapshot before being rethrown.
      if (error is StaleSessionException) throw AccountError.REAUTH_REQUIRED
      if (error == AccountError.REAUTH_REQUIRED || error == AccountError.TOKEN_REUSED) {
        generation.mutateAndVerify(snapshot, TokenProviderAction(this, 1))
      }
      throw error
    }
  }

  private fun isSessionCurrent(
    generation: Long,
    endpoint: AccountEndpoint,
    request: AccountRequest,
    authContext: AuthContext,
  ): Boolean {
    // The session is stale once the generation has moved, the token has been cleared or the
    // endpoint has been replaced.
    if (!this.generation.isCurrent(generation) || cachedToken == null || currentSession != endpoint) return false
    if (request.accountId == null || request.region.wireName == null) return false
    val stored = userData?.storedRequest() ?: return false
    // Any change to the stored account, region or refresh token since the snapshot means a
    // different session.
    return stored.accountId == request.accountId &&
      stored.region == request.region &&
      stored.refreshToken == request.refreshToken
  }
}
