/*
 * Drives sign-in, token refresh and trial claims through one MutableStateFlow of EntitlementMarker
 * values that callers observe through publicState. Each login entry point checks the current state
 * and the stored token's region, then obtains an authorization code or a token response. These
 * flow into exchangeCode and handleTokenResponse, which store the session and then run the policy
 * check. Most steps capture a SessionGate generation before suspending and drop their result if
 * that generation is no longer current. Token writes go through mutateAndAdvance, so later steps
 * check the new generation it returns.
 */
package com.brariria.capturestudio.entitlement

import android.content.SharedPreferences
import app.entitlement2.ActiveState
import app.entitlement2.AuthErrorState
import app.entitlement2.AuthLoadingState
import app.entitlement2.AuthSuccessState
import app.entitlement2.DetachedAccountSession
import app.entitlement2.EntitlementJson
import app.entitlement2.EntitlementMarker
import app.entitlement2.Failed
import app.entitlement2.GrantStatus
import app.entitlement2.IdleState
import app.entitlement2.NoneState
import app.entitlement2.OAuthTokenResponse
import app.entitlement2.PkcePair
import app.entitlement2.Region
import app.entitlement2.RegistrationTrialPolicy
import app.entitlement2.SessionGate
import app.entitlement2.ToggleLambda
import app.entitlement2.SyncedState
import app.entitlement2.TrialClaimResult
import app.entitlement2.Unavailable
import core.PolicyCheck
import core.TokenService
import core.TrialService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import org.json.JSONObject
import app.common.TokenStore
import app.entitlement2.BrowserLoginFlightStore
import app.entitlement2.EntitlementRepository
import app.entitlement2.AccountEndpoint
import app.ui3.TokenGenerator
import java.security.MessageDigest
import java.time.Instant
import java.util.Base64
import java.util.concurrent.CancellationException
import javax.crypto.Cipher

class TrialEntitlementManager(
    internal var client: StoreAccountApi,
    private val tokenStore: TokenStore,
    private val remoteService: EntitlementRepository,
    internal val clientId: String,
    private val tokenService: TokenService,
    private val policyCheck: PolicyCheck,
    private val sessionGeneration: SessionGate,
    private val browserLoginFlightStore: BrowserLoginFlightStore,
    private val trialService: TrialService,
    private val dispatcher: (Region) -> AccountEndpoint,
    private val clientProvider: (AccountEndpoint) -> StoreAccountApi,
    private val errorMapper: (StoreAccountApi) -> Unit,
) {
    /**
     * Writers either assign directly or, in the stale-clearing helpers, use compareAndSet so that
     * a concurrent transition is not overwritten.
     */
    private val stateFlow: MutableStateFlow<EntitlementMarker> = MutableStateFlow(IdleState)
    val publicState: StateFlow<EntitlementMarker> = stateFlow.asStateFlow()

    /**
     * Last trial claim result. It decides between the expired, already-claimed and sync-failure
     * outcomes, and it is volatile so a write by one coroutine is visible on other threads.
     */
    @Volatile
    private var cachedEntitlement: TrialClaimResult? = null

    /**
     * Prefers the code carried by an AccountError; any other throwable is reported by the caller's
     * label, so a plain IOException during refresh yields "REFRESH".
     */
    private fun messageFor(action: String, error: Throwable): String =
        (error as? AccountError)?.code ?: action

    /**
     * Resets NoneState or Unavailable to IdleState only when no token is stored, so a new login
     * can start. The cached claim is dropped only if compareAndSet wins; if another coroutine
     * changed the state meanwhile, the claim is kept.
     */
    fun clearStaleTrialIfNoToken() {
        val s = stateFlow.value
        if ((s is NoneState || s is Unavailable) && tokenStore.loadStoredToken() == null) {
            if (stateFlow.compareAndSet(s, IdleState)) {
                cachedEntitlement = null
            }
        }
    }

    /**
     * Same reset as above, but it applies whether or not a token is stored.
     */
    fun clearStaleTrial() {
        val s = stateFlow.value
        if (s is NoneState || s is Unavailable) {
            if (stateFlow.compareAndSet(s, IdleState)) {
                cachedEntitlement = null
            }
        }
    }

    /**
     * Any failure of the policy check counts as not allowed, while cancellation is rethrown so the
     * calling coroutine still stops.
     */
    private suspend fun isPolicyAllowed(): Boolean =
        try {
            policyCheck()
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            false
        }

    /**
     * Claims a trial for userId. The state steps through AuthErrorState and AuthSuccessState and
     * ends in NoneState, Unavailable or Failed, and the generation captured here guards each write
     * after a suspension.
     */
    suspend fun claimTrial(userId: String, activation: RegistrationTrialPolicy?) {
        val generation = sessionGeneration.generation
        val previous = stateFlow.value
        // Returns at once while another login or claim sequence holds one of these states, so two
        // claims cannot overlap.
        if (previous is ActiveState || previous is AuthLoadingState || previous is AuthSuccessState || previous is AuthErrorState) {
            return
        }

        // Cleared before any check, so a result left from an earlier claim cannot feed the expiry
        // decision at the end.
        cachedEntitlement = null
        // A null policy, or one resolving to UNAVAILABLE, ends here without contacting the server.
        if (activation == null || activation.resolveActivation() == ToggleLambda.UNAVAILABLE) {
            stateFlow.value = Unavailable("TRIAL_POLICY_UNAVAILABLE")
            return
        }

        stateFlow.value = AuthErrorState
        // If the policy check already allows access, no claim is sent and the state goes straight
        // to NoneState.
        if (isPolicyAllowed()) {
            currentCoroutineContext().ensureActive()
            if (!sessionGeneration.isCurrent(generation)) return
            stateFlow.value = NoneState
            return
        }
        currentCoroutineContext().ensureActive()
        if (!sessionGeneration.isCurrent(generation)) return

        // SYNCHRONIZE is checked only after the policy check has failed, and it also ends without
        // a claim.
        if (activation.resolveActivation() == ToggleLambda.SYNCHRONIZE) {
            stateFlow.value = Unavailable("TRIAL_NO_ACTIVE_GIFT")
            return
        }

        stateFlow.value = AuthSuccessState
        try {
            // trialService gets the first chance to produce the result; only a null from it falls
            // back to a direct claimProTrial call on the IO dispatcher.
            val result = trialService.requestTrialClaim(client, generation) ?: withContext(Dispatchers.IO) {
                client.claimProTrial(userId, clientId)
            }
            currentCoroutineContext().ensureActive()
            if (!sessionGeneration.isCurrent(generation)) return
            cachedEntitlement = result
            stateFlow.value = AuthErrorState
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            if (!sessionGeneration.isCurrent(generation)) return
            val message = messageFor("CLAIM", e)
            // Ineligible and already-claimed errors become Unavailable with the error's code, and
            // every other exception becomes Failed. Cancellation was rethrown above.
            stateFlow.value = when (e) {
                AccountError.TRIAL_NOT_ELIGIBLE -> Unavailable(message)
                AccountError.TRIAL_ALREADY_CLAIMED -> Unavailable(message)
                else -> Failed(message, "")
            }
            return
        }

        currentCoroutineContext().ensureActive()
        if (!sessionGeneration.isCurrent(generation)) return
        // After a claim, an allowed policy gives NoneState. Otherwise, an expiresAt at or before
        // now gives TRIAL_EXPIRED; an instant exactly equal to now counts as expired because
        // isAfter is false. A missing or unparseable expiresAt falls through to ENTITLEMENT_SYNC.
        stateFlow.value = if (isPolicyAllowed()) {
            NoneState
        } else {
            when {
                cachedEntitlement?.expiresAt?.let { runCatching { !Instant.parse(it).isAfter(Instant.now()) }.getOrDefault(false) } == true ->
                    Unavailable("TRIAL_EXPIRED")
                else -> Failed("ENTITLEMENT_SYNC", "")
            }
        }
    }

    /**
     * Swaps a code and PKCE verifier for tokens. For a native authorization, the region is
     * resolved first and a client for that endpoint is built when it differs. The response must
     * name the natively authorized account before handleTokenResponse stores it.
     */
    suspend fun exchangeCode(code: String, pkce: PkcePair, autoClaim: Boolean, generation: Long, nativeAuthorization: NativeEmailAuthorization?) {
        currentCoroutineContext().ensureActive()
        if (!sessionGeneration.isCurrent(generation)) return
        stateFlow.value = AuthLoadingState
        val targetClient: StoreAccountApi
        val response: OAuthTokenResponse
        try {
            val targetEndpoint = if (nativeAuthorization != null) {
                nativeAuthorization.resolveRegion(client.endpoint, dispatcher)
            } else {
                client.endpoint
            }
            // The current client is reused for the same endpoint. A provided client reporting a
            // different endpoint raises REGION_MISMATCH, which the catch below reports as Failed
            // with that code.
            targetClient = if (targetEndpoint == client.endpoint) client else clientProvider(targetEndpoint)
            if (targetClient.endpoint != targetEndpoint) {
                throw AccountError.REGION_MISMATCH
            }
            response = withContext(Dispatchers.IO) {
                targetClient.exchangeAuthCode(code, pkce.verifier)
            }
        } catch (e: Exception) {
            // Failures in region resolution, client creation or the exchange end in Failed, unless
            // the session has already moved on.
            if (!sessionGeneration.isCurrent(generation)) return
            stateFlow.value = Failed(messageFor("EXCHANGE", e), e.message ?: "")
            return
        }
        val nativeAccountId = nativeAuthorization?.accountId
        // A token issued for an account other than the natively authorized one is signed out, with
        // errors ignored, and never stored.
        if (nativeAccountId != null && response.accountId != nativeAccountId) {
            response.refreshToken?.let { runCatching { targetClient.signOut(it) } }
            if (sessionGeneration.isCurrent(generation)) stateFlow.value = Failed("AUTH_ACCOUNT_ID_INVALID", "")
            return
        }
        handleTokenResponse(response, autoClaim, generation, targetClient)
    }

    /**
     * Validates and stores a token response. A cross-region grant must be complete, or it is
     * signed out. A complete grant is stored under a new generation, optionally followed by a
     * trial claim, and then the policy check runs. An incomplete grant from the current client
     * discards the stored token and signs out what remains.
     */
    suspend fun handleTokenResponse(response: OAuthTokenResponse, autoClaim: Boolean, generation: Long, responseClient: StoreAccountApi) {
        val accessToken = response.accessToken.takeIf { it.isNotBlank() }
        val refreshToken = response.refreshToken?.takeIf { it.isNotBlank() }
        // Only account ids accepted by isUuidV7 count; any other value is treated as missing.
        val responseAccountId = response.accountId?.takeIf(::isUuidV7)
        // Identity comparison: only the separately built client that exchangeCode passes after a
        // region change marks a grant as cross-region.
        val crossRegionGrant = responseClient !== client
        if (crossRegionGrant && (accessToken == null || refreshToken == null || responseAccountId == null)) {
            refreshToken?.let { runCatching { responseClient.signOut(it) } }
            if (sessionGeneration.isCurrent(generation)) stateFlow.value = Failed("AUTH_TOKEN_RESPONSE_INVALID", "")
            return
        }
        if (accessToken != null && refreshToken != null && responseAccountId != null) {
            val advanced = try {
                // mutateAndAdvance runs the store only under the given generation and returns the
                // new generation, or null when it did not advance. All later checks use that
                // returned value.
                sessionGeneration.mutateAndAdvance(generation) {
                    tokenStore.storeSession(refreshToken, responseAccountId, accessToken, response)
                }
            } catch (e: Exception) {
                sessionGeneration.mutateAndVerify(generation) {
                    stateFlow.value = Failed(messageFor("TOKEN_STORE", e), e.message ?: "")
                }
                if (crossRegionGrant) runCatching { responseClient.signOut(refreshToken) }
                return
            }
            // A null result means the session moved on before storing, so the grant is abandoned
            // and, if cross-region, signed out.
            if (advanced == null) {
                if (crossRegionGrant) runCatching { responseClient.signOut(refreshToken) }
                return
            }
            // startTrial errors are swallowed by runCatching, and only a claimTrial failure stops
            // the flow with Failed. Both calls go to client, not responseClient.
            if (autoClaim) {
                stateFlow.value = AuthSuccessState
                runCatching {
                    withContext(Dispatchers.IO) { client.startTrial(accessToken, clientId) }
                }
                try {
                    cachedEntitlement = withContext(Dispatchers.IO) { client.claimTrial(clientId, accessToken) }
                } catch (e: Exception) {
                    if (!sessionGeneration.isCurrent(advanced)) return
                    stateFlow.value = Failed(messageFor("CLAIM", e), e.message ?: "")
                    return
                }
            }
            if (!sessionGeneration.isCurrent(advanced)) return
            stateFlow.value = AuthErrorState
            val allowed = runCatching { policyCheck() }.getOrDefault(false)
            if (!sessionGeneration.isCurrent(advanced)) return
            // Without autoClaim the outcome is NoneState whatever the check returned. With
            // autoClaim and no permission, an already-claimed result gives Unavailable with
            // TRIAL_ALREADY_CLAIMED; anything else gives ENTITLEMENT_SYNC.
            stateFlow.value = if (autoClaim && !allowed) {
                if (cachedEntitlement?.alreadyClaimed == true) {
                    Unavailable(AccountError.TRIAL_ALREADY_CLAIMED.code)
                } else {
                    Failed("ENTITLEMENT_SYNC", "")
                }
            } else {
                NoneState
            }
            return
        }

        // Incomplete grant: drop it and revoke every refresh token it may have left behind.
        val pendingRefreshToken = tokenStore.loadStoredToken()?.refreshToken
        // The stored refresh token was read before the discard, so it is still known for sign-out
        // afterwards.
        var discarded = false
        // If the generation is no longer current, the discard does not run and nothing is signed
        // out.
        if (!sessionGeneration.mutateIfCurrent(generation) {
                discarded = tokenStore.discardToken(responseAccountId)
            }
        ) return
        // Signs out at most two values: the previously stored refresh token, and the response's
        // refresh token or, lacking one, its access token. Blank values are filtered and
        // duplicates collapse, so identical tokens cause one signOut. Each failure is ignored.
        listOfNotNull(pendingRefreshToken, refreshToken ?: accessToken)
            .filterNot { it.isBlank() }
            .distinct()
            .forEach { token ->
                runCatching { responseClient.signOut(token) }
            }
    }

    /**
     * Returns false only when the grant status is NONE; every other path returns true. For a
     * PENDING grant without a valid token, the pending refresh token is signed out and then
     * cleared under the captured generation.
     */
    suspend fun refreshTokenIfNeeded(): Boolean {
        val status = tokenStore.grantStatus()
        if (status == GrantStatus.NONE) return false

        val generation = sessionGeneration.generation
        if (tokenStore.hasValidToken()) return true
        if (status != GrantStatus.PENDING) return true

        // Status is read again because it may have changed since the first read; no pending token
        // also returns true.
        val pending = (if (tokenStore.grantStatus() == GrantStatus.NONE) null else tokenStore.pendingToken()) ?: return true
        var pendingCleanupFailed = false
        try {
            pending.checkRegion(client.endpoint)
            client.signOut(pending.refreshToken)
        } catch (_: Exception) {
            pendingCleanupFailed = true
        } catch (_: Error) {
            pendingCleanupFailed = true
        }
        if (pendingCleanupFailed) return true
        sessionGeneration.mutateAndVerify(generation) {
            tokenStore.clearPendingToken()
        }
        return true
    }

    /**
     * Refreshes the session starting from IdleState and returns true only on reaching NoneState.
     * It continues only when refreshTokenIfNeeded reports false. It then reuses a valid cached
     * access token or refreshes through TokenRefresher, validates the account, stores the session
     * under a new generation and runs the policy check.
     */
    suspend fun refreshEntitlement(): Boolean {
        if (stateFlow.value !is IdleState) return false
        if (refreshTokenIfNeeded()) return false

        val generation = sessionGeneration.generation
        val stored = tokenStore.loadStoredToken() ?: return false
        stateFlow.value = AuthLoadingState

        try {
            // A stored token bound to another region ends in Failed with the AccountError code, if
            // the session is still current.
            stored.checkRegion(client.endpoint)
        } catch (e: AccountError) {
            sessionGeneration.mutateAndVerify(generation) {
                stateFlow.value = Failed(e.code, "")
            }
            return false
        }

        val access = runCatching { tokenStore.cachedAccessToken(stored.refreshToken) }.getOrNull()
        // Reuse the cached access token only if it is still valid for more than five minutes.
        val cachedAccess = access?.takeIf { it.expiresAtEpochMillis - System.currentTimeMillis() > 300_000 }

        // Example: a cached token expiring in 240_000 ms misses the 300_000 ms margin and forces a
        // network refresh. One expiring in 600_000 ms is reused, provided the stored account id
        // passes isUuidV7.
        if (cachedAccess != null && isUuidV7(stored.accountId)) {
            val advanced = sessionGeneration.mutateAndAdvance(generation) {
                tokenStore.applyAccessToken(cachedAccess)
            } ?: return false
            stateFlow.value = AuthErrorState
            // The policy result is ignored here; NoneState follows as long as the advanced
            // generation is still current.
            runCatching { policyCheck() }
            if (!sessionGeneration.isCurrent(advanced)) return false
            stateFlow.value = NoneState
            return true
        }

        val refreshed = try {
            // Receives the stored token, a reloader for the current stored token, a delay function
            // and the network call. It yields a pair: the first element supplies the refresh token
            // and account id, the second the access token and response account id.
            TokenRefresher.refreshWithRetry(
                stored,
                { tokenStore.loadStoredToken() },
                { delay(it) },
                { client.refreshSession(it) },
            )
        } catch (e: Exception) {
            if (!sessionGeneration.isCurrent(generation)) return false
            sessionGeneration.mutateAndVerify(generation) {
                stateFlow.value = Failed(messageFor("REFRESH", e), e.message ?: "")
            }
            return false
        }

        val activeAccessToken = refreshed.second.accessToken.takeIf { it.isNotBlank() }
        val responseAccountId = refreshed.second.accountId?.takeIf(::isUuidV7)
        // Rejects the refresh when the refreshed account id fails isUuidV7, when the access token
        // is blank, or when the response names another account or no valid account.
        if (
            !isUuidV7(refreshed.first.accountId) ||
            activeAccessToken == null ||
            responseAccountId != refreshed.first.accountId
        ) {
            sessionGeneration.mutateIfCurrent(generation) {
                stateFlow.value = Failed("AUTH_TOKEN_RESPONSE_INVALID", "")
            }
            return false
        }
        val advanced = try {
            sessionGeneration.mutateAndAdvance(generation) {
                tokenStore.storeSession(refreshed.first.refreshToken, refreshed.first.accountId, activeAccessToken, refreshed.second)
            }
        } catch (e: Exception) {
            sessionGeneration.mutateAndVerify(generation) {
                stateFlow.value = Failed(messageFor("TOKEN_STORE", e), e.message ?: "")
            }
            return false
        } ?: return false
        stateFlow.value = AuthErrorState
        runCatching { policyCheck() }
        if (!sessionGeneration.isCurrent(advanced)) return false
        stateFlow.value = NoneState
        return true
    }

    /**
     * Handles a browser redirect and returns false without side effects unless: code and state are
     * present, no grant exists, and the stored flight is unexpired, well-formed, for this endpoint
     * and carries the same state. It returns true once the exchange has run.
     */
    suspend fun handleAuthCallback(code: String?, state: String?): Boolean {
        if (code.isNullOrBlank() || state.isNullOrBlank()) return false
        if (tokenStore.grantStatus() != GrantStatus.NONE) return false
        val flight = browserLoginFlightStore.readAuthState() ?: return false
        val endpointAuthority = client.endpoint.apiBaseUrl
        if (System.currentTimeMillis() >= flight.expiresAtEpochMillis) return false
        // Accepted lengths: state and nonce 16..128 characters, verifier 43..128.
        if (flight.state.length !in 16..128) return false
        if (flight.verifier.length !in 43..128) return false
        if (flight.nonce.length !in 16..128) return false
        // Trailing slashes are stripped on both sides, so an authority stored with one still
        // matches an endpoint without it.
        if (flight.endpointAuthority.trimEnd('/') != endpointAuthority.trimEnd('/')) return false
        // MessageDigest.isEqual compares the state bytes without stopping at the first difference.
        if (!MessageDigest.isEqual(flight.state.toByteArray(Charsets.UTF_8), state.toByteArray(Charsets.UTF_8))) return false
        // The flight must be cleared before exchanging, so a replayed redirect finds no flight and
        // returns false.
        if (!browserLoginFlightStore.clearStoredState(flight.state)) return false
        val generation = sessionGeneration.generation
        val verifier = flight.verifier
        if (verifier.length !in 43..128) {
            throw IllegalArgumentException("PKCE verifier length must be 43..128")
        }
        // PKCE S256 challenge: unpadded base64url of the verifier's SHA-256 digest.
        val digest = MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray(Charsets.US_ASCII))
        // Example: the 32-byte digest encodes to 43 characters once the single padding character
        // is removed.
        val challenge = Base64.getUrlEncoder().withoutPadding().encodeToString(digest)
        val pkce = PkcePair(verifier, challenge)
        // The flight's claim_trial flag becomes autoClaim, and passing no native authorization
        // keeps the current client.
        exchangeCode(code, pkce, flight.claimTrial, generation, null)
        return true
    }

    /**
     * Signs out a detached session's refresh token through its own issuer, or the current client
     * if none, then clears the pending token under that session's generation. A null session or
     * credential, a region mismatch or a failed sign-out returns without clearing.
     */
    suspend fun revokeStoredTokens(detached: DetachedAccountSession?) {
        val credential = detached?.credential ?: return
        val issuer = detached.issuer ?: client
        try {
            credential.checkRegion(issuer.endpoint)
            issuer.signOut(credential.refreshToken)
        } catch (_: Exception) {
            return
        } catch (_: Error) {
            return
        }
        sessionGeneration.mutateAndVerify(detached.generation) {
            tokenStore.clearPendingToken()
        }
    }

    /**
     * Starts a browser login only from IdleState, SyncedState or Failed, and only with no pending
     * grant. It persists an encrypted flight, awaits the code through tokenService, consumes the
     * flight and passes the code to exchangeCode.
     */
    suspend fun startBrowserLogin(provider: String?, preferWechat: Boolean) {
        if (tokenStore.grantStatus() == GrantStatus.PENDING) return
        clearStaleTrialIfNoToken()
        val current = stateFlow.value
        if (current !is IdleState && current !is SyncedState && current !is Failed) return
        try {
            tokenStore.loadStoredToken()?.checkRegion(client.endpoint)
        } catch (e: AccountError) {
            stateFlow.value = Failed(e.code, "")
            return
        }
        val pkce = EntitlementJson.createPkcePair()
        val generation = sessionGeneration.generation
        val state = TokenGenerator.generateToken()
        val nonce = TokenGenerator.generateToken()
        try {
            tokenStore.loadStoredToken()?.checkRegion(client.endpoint)
        } catch (e: AccountError) {
            stateFlow.value = Failed(e.code, "")
            return
        }
        val verifier = pkce.verifier
        val endpointAuthority = client.endpoint.apiBaseUrl
        // The flight expires 300_000 ms (five minutes) after creation; handleAuthCallback rejects
        // it after that.
        val expiresAt = System.currentTimeMillis() + 300_000L
        val flightStore = browserLoginFlightStore
        // Persist the login flight encrypted and confirm the write by reading it back.
        val stored = synchronized(flightStore) {
            runCatching {
                val json = JSONObject()
                    .put("state", state)
                    .put("verifier", verifier)
                    .put("nonce", nonce)
                    .put("authority", endpointAuthority.trimEnd('/'))
                    .put("claim_trial", false)
                    .put("expires_at", expiresAt)
                    .toString()
                val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                cipher.init(Cipher.ENCRYPT_MODE, flightStore.secretKey())
                val encrypted = cipher.doFinal(json.toByteArray(Charsets.UTF_8))
                // Stored as the base64 IV, a colon, then the base64 ciphertext, both unwrapped.
                // commit() writes synchronously, and the read-back must return the identical
                // string.
                val encoded = android.util.Base64.encodeToString(cipher.iv, android.util.Base64.NO_WRAP) + ":" +
                    android.util.Base64.encodeToString(encrypted, android.util.Base64.NO_WRAP)
                (flightStore.preferences as SharedPreferences).edit().putString(flightStore.storageKey as String, encoded).commit() &&
                    (flightStore.preferences as SharedPreferences).getString(flightStore.storageKey as String, null) == encoded
            }.getOrDefault(false)
        }
        if (!stored) {
            stateFlow.value = Failed("LOGIN_FLIGHT_STORE", "")
            return
        }
        stateFlow.value = ActiveState
        // The wechat provider replaces the caller's choice only when requested and the region is
        // CN; otherwise provider passes through, possibly null.
        val loginProvider = if (preferWechat && client.endpoint.region == Region.CN) "wechat" else provider
        val code = try {
            val authorizeUrl = client.buildAuthorizeUrl(pkce, state, nonce, clientId, loginProvider)
            tokenService.awaitCode(authorizeUrl)
        } catch (e: Exception) {
            // Cancellation propagates. Other failures clear the flight, and a failed clear is
            // reported as LOGIN_FLIGHT_CONSUME instead of the browser error.
            if (e is CancellationException) throw e
            if (!sessionGeneration.isCurrent(generation)) return
            val cleared = browserLoginFlightStore.clearStoredState(state)
            stateFlow.value = Failed(if (cleared) messageFor("AUTH_BROWSER_UNAVAILABLE", e) else "LOGIN_FLIGHT_CONSUME", "")
            return
        }
        if (!sessionGeneration.isCurrent(generation)) return
        // A null code clears the flight, ignoring the result, and ends in SyncedState without an
        // exchange.
        if (code == null) {
            browserLoginFlightStore.clearStoredState(state)
            stateFlow.value = SyncedState
            return
        }
        // The flight must be consumed here as well, so handleAuthCallback cannot later accept the
        // same state.
        if (!browserLoginFlightStore.clearStoredState(state)) {
            stateFlow.value = Failed("LOGIN_FLIGHT_CONSUME", "")
            return
        }
        exchangeCode(code, pkce, false, generation, null)
    }

    /**
     * Uses the same entry checks as startBrowserLogin. The caller's authorize function turns the
     * PKCE pair, state and nonce into a native authorization. Its code goes to exchangeCode with
     * the authorization, so region resolution and the account-id check apply.
     */
    suspend fun startThirdPartyLogin(provider: String, authorize: suspend (PkcePair, String, String) -> NativeEmailAuthorization) {
        if (tokenStore.grantStatus() == GrantStatus.PENDING) return
        clearStaleTrialIfNoToken()
        val current = stateFlow.value
        if (current !is IdleState && current !is SyncedState && current !is Failed) return
        try {
            tokenStore.loadStoredToken()?.checkRegion(client.endpoint)
        } catch (e: AccountError) {
            stateFlow.value = Failed(e.code, "")
            return
        }
        val pkce = EntitlementJson.createPkcePair()
        val generation = sessionGeneration.generation
        val state = TokenGenerator.generateToken()
        val nonce = TokenGenerator.generateToken()
        stateFlow.value = AuthLoadingState
        val authorization = try {
            authorize(pkce, state, nonce)
        } catch (e: Exception) {
            if (!sessionGeneration.isCurrent(generation)) return
            // Failures are labelled with the provider name unless they carry an AccountError code.
            stateFlow.value = Failed(messageFor(provider, e), e.message ?: "")
            return
        }
        exchangeCode(authorization.code, pkce, false, generation, authorization)
    }

    /**
     * Verifies a phone code on the IO dispatcher after the usual entry checks, then exchanges the
     * returned code with the native-authorization checks.
     */
    suspend fun verifyPhone(phone: String, code: String) {
        if (tokenStore.grantStatus() == GrantStatus.PENDING) return
        clearStaleTrialIfNoToken()
        val current = stateFlow.value
        if (current !is IdleState && current !is SyncedState && current !is Failed) return
        try {
            tokenStore.loadStoredToken()?.checkRegion(client.endpoint)
        } catch (e: AccountError) {
            stateFlow.value = Failed(e.code, "")
            return
        }
        val pkce = EntitlementJson.createPkcePair()
        val generation = sessionGeneration.generation
        val state = TokenGenerator.generateToken()
        val nonce = TokenGenerator.generateToken()
        stateFlow.value = AuthLoadingState
        val authorization = try {
            withContext(Dispatchers.IO) {
                client.verifyPhoneCode(state, nonce, pkce, clientId, phone, code)
            }
        } catch (e: Exception) {
            if (!sessionGeneration.isCurrent(generation)) return
            stateFlow.value = Failed(messageFor("PHONE_VERIFY", e), e.message ?: "")
            return
        }
        exchangeCode(authorization.code, pkce, false, generation, authorization)
    }

    /**
     * Exchanges a WeChat code without PKCE or exchangeCode. The response goes to
     * handleTokenResponse with the current client, so it is never cross-region, and autoClaim is
     * off.
     */
    suspend fun exchangeWeChatCode(code: String) {
        if (tokenStore.grantStatus() == GrantStatus.PENDING) return
        clearStaleTrialIfNoToken()
        val current = stateFlow.value
        if (current !is IdleState && current !is SyncedState && current !is Failed) return
        try {
            tokenStore.loadStoredToken()?.checkRegion(client.endpoint)
        } catch (e: AccountError) {
            stateFlow.value = Failed(e.code, "")
            return
        }
        stateFlow.value = AuthLoadingState
        // The generation is captured after the state change; a failed exchange reports Failed only
        // if it is still current.
        val generation = sessionGeneration.generation
        val response = try {
            withContext(Dispatchers.IO) {
                client.exchangeWechatCode(code, clientId)
            }
        } catch (e: Exception) {
            if (!sessionGeneration.isCurrent(generation)) return
            stateFlow.value = Failed(messageFor("WECHAT_EXCHANGE", e), e.message ?: "")
            return
        }
        handleTokenResponse(response, false, generation, client)
    }
}
