/*
 * Talks to the store account HTTP service. It builds OAuth authorize and login URLs, posts JSON
 * and form bodies, makes bearer-token requests and fetches membership data with a contract query
 * fallback. Each request method opens a connection through openConnection, writes its body, reads
 * the status and JSON through readResponse, and turns a non-2xx status into an AccountError
 * through toAccountError, which also reports failures on listed auth paths to telemetry. Send and
 * read failures that are not already AccountError become NETWORK, and every connection is
 * disconnected in finally. Suspending wrappers move calls onto Dispatchers.IO, and several hand
 * this instance to separate call objects.
 */
package com.brariria.capturestudio.entitlement

import app.entitlement2.AccountEndpoint
import app.entitlement2.AccountProfile
import app.entitlement2.EntitlementJson
import account.Environment
import app.entitlement2.ErrorCodes
import app.entitlement2.OAuthTokenResponse
import app.entitlement2.PkcePair
import app.entitlement2.Region
import app.capture.CaptureCallbackHandler
import app.entitlement2.ExchangeAuthCode
import app.entitlement2.ExchangeWechatCode
import app.entitlement2.StartTrial
import app.entitlement2.StoredToken
import app.entitlement2.TokenRefreshCall
import app.entitlement2.TokenRevokeRequest
import app.entitlement2.TrialClaimResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL

/**
 * HTTPS client for the store account endpoints.
 */
class StoreAccountApi(
    internal val config: AccountEndpoint?,
    private val telemetry: CaptureCallbackHandler,
) {
    /**
     * Defaults to the production global base when config is null. It is used untrimmed by
     * openConnection and authorizeUrl, while endpoint gets a copy with trailing slashes removed.
     */
    private val baseUrl = (config?.apiBaseUrl ?: "https://store.acme.example/wp-json/acme/v1")
    private val authorizeUrl: String
        get() = "$baseUrl/oauth/authorize"
    /**
     * Defaults to GLOBAL when there is no config; it drives the region parameter and the login
     * page choice in buildAuthorizeUrl.
     */
    internal val region: Region get() = config?.region ?: Region.GLOBAL
    /**
     * Computed once at construction. It is null when config is null or when resolveEnvironment
     * does not recognize the base, and buildAuthorizeUrl rejects that case for browser login.
     */
    private val environment = config?.let { resolveEnvironment(it.apiBaseUrl, it.region) }
    internal val endpoint = AccountEndpoint(region, baseUrl.trimEnd('/'))

    /**
     * Missing string keys become empty strings through optString. Identities drop blank entries,
     * so ["google", "", " "] yields ["google"]. The profile keeps the raw, untrimmed email; the
     * trimmed copy only feeds the emailBound fallback.
     */
    fun parseProfile(json: JSONObject): AccountProfile {
        val identitiesJson = json.optJSONArray("identities")
        val identities: List<String> = if (identitiesJson == null) {
            emptyList()
        } else {
            (0 until identitiesJson.length()).mapNotNull { index ->
                identitiesJson.optString(index).takeUnless { it.isBlank() }
            }
        }
        val email = json.optString("email")
        val trimmedEmail = email.trim()
        // Placeholder WeChat addresses do not count as a bound email.
        val boundEmail = trimmedEmail.takeIf {
            it.isNotEmpty() && !it.lowercase().endsWith("@wechat.local")
        }
        val accountId = json.optString("account_id")
        val memberCode = json.optString("member_code")
        val homeRegion = json.optString("home_region")
        val name = json.optString("name")
        val firstName = json.optString("first_name")
        val lastName = json.optString("last_name")
        val avatarUrl = json.optString("avatar_url")
        val registered = json.optString("registered")
        val emailBound = if (json.has("email_bound")) {
            json.optBoolean("email_bound", false)
        } else {
            boundEmail != null
        }
        val emailVerified = json.optBoolean("email_verified", false)
        return AccountProfile(
            accountId,
            memberCode,
            homeRegion,
            name,
            email,
            firstName,
            lastName,
            avatarUrl,
            identities,
            registered,
            emailBound,
            emailVerified,
        )
    }

    @Throws(AccountError::class)
    suspend fun fetchMembershipPlans(): JSONObject {
        // Success returns at once. An AccountError is kept as is and any other exception becomes
        // NETWORK, so the retry decision below only ever sees an AccountError.
        val firstError = try {
            return fetchMembership("membership-plans", maxBytes = 64 * 1024)
        } catch (e: AccountError) {
            e
        } catch (e: Exception) {
            AccountError.NETWORK
        }
        // Only transient failures retry. ServiceFailure with status 503 retries, while one with
        // status 409, or with a null status (read as 0), is thrown at once.
        val retry = firstError == AccountError.NETWORK ||
            firstError == AccountError.SERVER_ERROR ||
            (firstError is AccountError.ServiceFailure &&
                (firstError.status ?: 0) in 500..599)
        if (!retry) throw firstError
        // Retry once after a short delay.
        delay(400)
        // The second outcome is final. Because fetchMembership can itself issue a fallback GET,
        // one call here can make up to four requests.
        return try {
            fetchMembership("membership-plans", maxBytes = 64 * 1024)
        } catch (err: AccountError) {
            throw err
        } catch (err: Exception) {
            throw AccountError.NETWORK
        }
    }

    @Throws(AccountError::class)
    internal fun postJson(path: String, body: Map<String, Any?>): JSONObject {
        // Failures while building the URL or opening the connection surface as NETWORK, like the
        // send and read failures below.
        val conn = try {
            openConnection(path)
        } catch (e: Exception) {
            throw AccountError.NETWORK
        }
        try {
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
            conn.setRequestProperty("User-Agent", "AcmeCapture/Android")
            conn.setRequestProperty("Accept", "application/json")
            // The map is serialized as a single JSON object, which becomes the UTF-8 request body.
            val text = JSONObject(body).toString()
            conn.outputStream.use { it.write(text.toByteArray(Charsets.UTF_8)) }
            // readResponse parses error bodies too, so toAccountError can see the server's code
            // field.
            val (code, json) = readResponse(conn)
            // The real path is passed, so failures on auth/request-code and auth/verify-code reach
            // telemetry.
            if (code !in 200..299) throw toAccountError(json, path, code)
            return json
        } catch (e: AccountError) {
            throw e
        } catch (e: Exception) {
            throw AccountError.NETWORK
        } finally {
            conn.disconnect()
        }
    }

    /**
     * Form-encoded token endpoint call. The status check and token mapping are left to
     * parseTokens, which throws through toAccountError with the real path.
     */
    fun postForm(
        path: String,
        params: Map<String, String>,
        readTimeoutMs: Int,
    ): OAuthTokenResponse {
        val conn = try {
            openConnection(path)
        } catch (e: Exception) {
            throw AccountError.NETWORK
        }
        try {
            // Replaces the 15-second read timeout set by openConnection; it must be set before the
            // request is sent, which happens inside readResponse.
            conn.readTimeout = readTimeoutMs
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            conn.setRequestProperty("User-Agent", "AcmeCapture/Android")
            conn.setRequestProperty("Accept", "application/json")
            // Each key and value is encoded separately and the pairs are joined with "&" in the
            // map's iteration order.
            val body = params.entries.joinToString("&") { (k, v) ->
                "${EntitlementJson.urlEncode(k)}=${EntitlementJson.urlEncode(v)}"
            }
            conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            val (code, json) = readResponse(conn)
            return parseTokens(json, path, code)
        } catch (e: AccountError) {
            throw e
        } catch (e: Exception) {
            // Send/read failure is reported as NETWORK, distinct from
            // SERVER_ERROR (5xx). Telemetry is not reported here.
            throw AccountError.NETWORK
        } finally {
            conn.disconnect()
        }
    }

    /**
     * Bearer-authenticated call for any HTTP method. An empty path is passed to toAccountError, so
     * failures here never match the telemetry list.
     */
    fun requestJson(
        path: String,
        accessToken: String,
        method: String,
        jsonBody: Map<String, Any?>? = null,
        idempotencyKey: String? = null,
    ): JSONObject {
        val conn = try {
            openConnection(path)
        } catch (e: Exception) {
            throw AccountError.NETWORK
        }
        try {
            conn.requestMethod = method
            // Output is enabled and Content-Type is set only when a body will actually be written,
            // so bodiless GET and DELETE calls send no entity.
            conn.doOutput = jsonBody != null
            if (jsonBody != null) {
                conn.setRequestProperty("Content-Type", "application/json")
            }
            conn.setRequestProperty("Authorization", "Bearer $accessToken")
            conn.setRequestProperty("User-Agent", "AcmeCapture/Android")
            conn.setRequestProperty("Accept", "application/json")
            // The Idempotency-Key header is only sent when a key is supplied.
            if (idempotencyKey != null) {
                conn.setRequestProperty("Idempotency-Key", idempotencyKey)
            }
            if (jsonBody != null) {
                val body = JSONObject(jsonBody).toString()
                conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            }
            val (code, json) = readResponse(conn)
            if (code !in 200..299) throw toAccountError(json, "", code)
            return json
        } catch (e: AccountError) {
            throw e
        } catch (e: Exception) {
            throw AccountError.NETWORK
        } finally {
            conn.disconnect()
        }
    }

    @Throws(AccountError::class)
    internal fun openConnection(path: String): HttpURLConnection {
        // The path is appended after a slash and may carry its own query string, as
        // fetchMembership relies on.
        val url = URL("$baseUrl/$path")
        val conn = url.openConnection() as HttpURLConnection
        conn.connectTimeout = 15_000
        conn.readTimeout = 15_000
        // Redirects are not followed, so a 3xx comes back as a status outside 200..299 and is
        // mapped by toAccountError.
        conn.instanceFollowRedirects = false
        return conn
    }

    /**
     * Without config, the plain authorize URL is returned. With config and no accepted provider,
     * the authorize URL is wrapped inside a store login page through redirect_to, which needs a
     * recognized environment.
     */
    internal fun buildAuthorizeUrl(
        pkce: PkcePair,
        state: String,
        nonce: String,
        installId: String,
        provider: String?,
    ): String {
        // Only "google" and "wechat" are kept. Any other value, such as "apple", is treated as no
        // provider and goes through the login page.
        val methodProvider = provider?.takeIf { it in listOf("google", "wechat") }
        // Values are encoded one by one, while fixed tokens such as "code" and "S256" are used as
        // they stand; the query is later joined without further encoding.
        val params = listOf(
            "brariria_oauth" to "authorize",
            "client_id" to EntitlementJson.urlEncode("YOUR_OAUTH_CLIENT_ID"),
            "redirect_uri" to EntitlementJson.urlEncode("acmecapture://auth/callback"),
            "response_type" to "code",
            "scope" to EntitlementJson.urlEncode(
                "openid profile:read profile:write entitlement:read device:read device:write sync:read sync:write commerce:handoff account:delete support:read support:write"
            ),
            "state" to EntitlementJson.urlEncode(state),
            "nonce" to EntitlementJson.urlEncode(nonce),
            "code_challenge" to EntitlementJson.urlEncode(pkce.challenge),
            "code_challenge_method" to "S256",
            "install_id" to EntitlementJson.urlEncode(installId),
            "device_name" to EntitlementJson.urlEncode("Acme Capture Studio (Android)"),
            "platform" to EntitlementJson.urlEncode("android"),
            "region" to EntitlementJson.urlEncode(region.code),
        ).toMutableList()
        // A provider login skips the login page wrapper and asks the server to force a fresh
        // authentication.
        methodProvider?.let { p ->
            params.add("provider" to EntitlementJson.urlEncode(p))
            params.add("force_reauth" to "1")
        }
        val query = params.joinToString("&") { (k, v) -> "$k=$v" }
        // With config this comes from baseUrl. Without config, the literal equals the default
        // baseUrl followed by the same path.
        val targetUrl = config?.let { authorizeUrl }
            ?: "https://store.acme.example/wp-json/acme/v1/oauth/authorize"
        val fullTarget = "$targetUrl?$query"
        if (config != null && methodProvider == null) {
            // Production maps CN to the CN store and every other region to the global store.
            // Staging only supports GLOBAL, so staging with CN yields null and the elvis below
            // throws.
            val loginPath = when (environment) {
                Environment.PRODUCTION -> when (region) {
                    Region.CN -> "https://store.acme-cn.example/zh/store/login"
                    else -> "https://store.acme.example/en/store/login"
                }
                Environment.STAGING -> when (region) {
                    Region.GLOBAL -> "https://acme-staging-store.partner.example/en/store/login"
                    else -> null
                }
                // An unrecognized environment and an unsupported region get different messages,
                // which lets callers tell the two cases apart.
                null -> throw IllegalStateException("Account browser environment is not recognized")
            } ?: throw IllegalStateException("Account browser login is unavailable in this environment")
            // The whole authorize URL is encoded as one value, so its own "&" and "=" do not split
            // the outer query.
            val redirect = EntitlementJson.urlEncode(fullTarget)
            return "$loginPath?auth_region=${region.code}&redirect_to=$redirect"
        }
        return fullTarget
    }

    /**
     * Nothing is mapped here: IOExceptions from opening or reading propagate to fetchMembership
     * and then to its caller.
     */
    private fun getJson(maxBytes: Int?, path: String): Pair<Int, JSONObject> {
        val conn = openConnection(path)
        conn.setRequestProperty("User-Agent", "AcmeCaptureStudio/2.4.0")
        try {
            conn.requestMethod = "GET"
            return readResponse(conn, maxBytes)
        } finally {
            conn.disconnect()
        }
    }

    @Throws(java.io.IOException::class, AccountError::class)
    private fun readResponse(conn: HttpURLConnection, maxBytes: Int? = null): Pair<Int, JSONObject> {
        // Reading responseCode is what sends the request and waits for the status.
        val status = conn.responseCode
        // Read the error stream too so 4xx/5xx JSON bodies are available for
        // mapping rather than collapsing to an empty body. With a byte cap,
        // throw before allocating/parsing an oversized body.
        val text = try {
            // A non-2xx response reads errorStream, which can be null; the null then becomes an
            // empty body.
            val stream = if (status in 200..299) conn.inputStream else conn.errorStream
            val body = if (maxBytes != null) {
                // A contentLength of -1 (unknown) passes this check, so the bounded loop below
                // still enforces the cap.
                if (conn.contentLength > maxBytes) throw AccountError.SERVER_ERROR
                stream?.use { bounded ->
                    val buffer = ByteArray(maxBytes + 1)
                    var totalRead = 0
                    while (totalRead < buffer.size) {
                        val read = bounded.read(buffer, totalRead, buffer.size - totalRead)
                        // A negative read means end of stream, which stops the loop before the
                        // buffer is full.
                        if (read < 0) break
                        totalRead += read
                    }
                    if (totalRead > maxBytes) throw AccountError.SERVER_ERROR
                    String(buffer, 0, totalRead, Charsets.UTF_8)
                }
            } else {
                stream?.let { input ->
                    BufferedReader(InputStreamReader(input, Charsets.UTF_8)).use { it.readText() }
                }
            }
            body.orEmpty()
        } catch (e: AccountError) {
            throw e
        } catch (e: Exception) {
            // An unreadable body is treated as empty.
            ""
        }
        val json = try {
            // A leading byte order mark is stripped. Empty or non-object text yields an empty
            // JSONObject, so callers always get a status and an object.
            JSONObject(text.removePrefix("\uFEFF"))
        } catch (e: Exception) {
            JSONObject()
        }
        return status to json
    }

    /**
     * Requests [path] with the membership contract query, falling back to the plain
     * path when the server reports the contract as unavailable.
     */
    @Throws(AccountError::class)
    fun fetchMembership(path: String, maxBytes: Int? = null): JSONObject {
        // "membership-plans" becomes "membership-plans?membership_contract=link-ingress-v1", and a
        // path that already has a query gets "&" instead.
        val separator = if (path.contains('?')) "&" else "?"
        val primaryPath = "$path${separator}membership_contract=${EntitlementJson.urlEncode("link-ingress-v1")}"
        val (firstCode, firstJson) = getJson(maxBytes = maxBytes, path = primaryPath)
        var code = firstCode
        var json = firstJson
        // Only this exact 409 and code pair triggers the plain-path request. Its result fully
        // replaces the first one, even if it fails too.
        if (code == 409 && json.optString("code") == "MEMBERSHIP_CONTRACT_UNAVAILABLE") {
            val fallbackResult = getJson(maxBytes = maxBytes, path = path)
            code = fallbackResult.first
            json = fallbackResult.second
        }
        if (code !in 200..299) throw toAccountError(json, "", code)
        return json
    }

    @Throws(AccountError::class)
    private fun parseTokens(json: JSONObject, path: String, code: Int): OAuthTokenResponse {
        // A missing access_token gives "". expires_in is null only when the key is absent; a
        // present but non-numeric value reads as 0.
        if (code !in 200..299) throw toAccountError(json, path, code)
        return OAuthTokenResponse(
            accessToken = json.optString("access_token"),
            refreshToken = json.optNullableString("refresh_token"),
            idToken = json.optNullableString("id_token"),
            expiresIn = if (json.has("expires_in")) json.optInt("expires_in") else null,
            accountId = json.optNullableString("account_id"),
        )
    }

    @Throws(AccountError::class)
    internal fun toAccountError(json: JSONObject, path: String, code: Int): AccountError {
        // "code" takes priority over the OAuth-style "error". When neither is present the code is
        // "", which falls through to the status rules.
        val errorCode = json.optNullableString("code") ?: json.optNullableString("error") ?: ""
        val error = when (errorCode) {
            AccountError.REGION_MISMATCH.code -> AccountError.REGION_MISMATCH
            // "TOKEN_INACTIVE" is treated the same as the reauth code, and the brute-force lock
            // code below the same as rate limiting.
            AccountError.REAUTH_REQUIRED.code, "TOKEN_INACTIVE" -> AccountError.REAUTH_REQUIRED
            AccountError.INVALID_CLIENT.code -> AccountError.INVALID_CLIENT
            AccountError.INVALID_REQUEST.code -> AccountError.INVALID_REQUEST
            AccountError.BROWSER_UNAVAILABLE.code -> AccountError.BROWSER_UNAVAILABLE
            AccountError.TRIAL_NOT_ELIGIBLE.code -> AccountError.TRIAL_NOT_ELIGIBLE
            AccountError.TRIAL_ALREADY_CLAIMED.code -> AccountError.TRIAL_ALREADY_CLAIMED
            AccountError.TOKEN_REUSED.code -> AccountError.TOKEN_REUSED
            AccountError.INVALID_EMAIL.code -> AccountError.INVALID_EMAIL
            AccountError.INVALID_EMAIL_CODE.code -> AccountError.INVALID_EMAIL_CODE
            AccountError.RATE_LIMITED.code, "brariria_auth_brute_force_locked" -> AccountError.RATE_LIMITED
            else -> when {
                code == 401 -> AccountError.UNAUTHORIZED
                code == 429 -> AccountError.RATE_LIMITED
                // Preserve a known service code as a ServiceFailure carrying both
                // the server code and the HTTP status, instead of collapsing it
                // into a bare SERVER_ERROR.
                ErrorCodes.isKnownErrorCode(errorCode) ->
                    AccountError.ServiceFailure(errorCode, code)
                else -> AccountError.SERVER_ERROR
            }
        }
        // Only these auth paths are reported, and only by exact match; callers that pass "" never
        // report.
        if (path in listOf(
                "oauth/token",
                "oauth/refresh",
                "auth/request-code",
                "auth/verify-code",
                "auth/phone/request-code",
                "auth/phone/verify-code",
            )
        ) {
            // runCatching keeps a telemetry failure from replacing the mapped error, which is
            // returned for the caller to throw.
            runCatching { telemetry.reportAuthError(path, error.code, code) }
        }
        return error
    }

    suspend fun verifyEmailCode(email: String, code: String): JSONObject =
        withContext(Dispatchers.IO) {
            // Blocking I/O runs on the IO dispatcher, and any AccountError propagates to the
            // suspending caller.
            postJson("auth/verify-code", mapOf("email" to email, "code" to code))
        }

    suspend fun fetchProfile(accessToken: String): AccountProfile =
        withContext(Dispatchers.IO) {
            // Errors from the profile request are mapped without telemetry, because requestJson
            // passes an empty path.
            parseProfile(requestJson("profile", accessToken, "GET"))
        }

    suspend fun requestEmailCode(email: String) {
        withContext(Dispatchers.IO) {
            // The response body is discarded; success just means a 2xx status.
            postJson("auth/request-code", mapOf("email" to email))
        }
    }

    // The account calls below run the request bodies that stand in their own classes.

    suspend fun exchangeAuthCode(code: String, verifier: String): OAuthTokenResponse =
        withContext(Dispatchers.IO, block(ExchangeAuthCode(this, code, verifier, null)))

    /**
     * The call object receives this client and runs on the IO dispatcher through block.
     */
    suspend fun exchangeWechatCode(code: String, installId: String): OAuthTokenResponse =
        withContext(Dispatchers.IO, block(ExchangeWechatCode(this, code, installId, null)))

    /**
     * Not suspending, so the refresh runs on the caller's thread with no dispatcher switch at this
     * level.
     */
    fun refreshSession(token: StoredToken): OAuthTokenResponse =
        TokenRefreshCall(this, token.refreshToken, null, null).invoke()

    suspend fun signOut(token: String) {
        withContext(Dispatchers.IO, block<Unit>(TokenRevokeRequest(this, token, null)))
    }

    suspend fun startTrial(accessToken: String, sourceInstallId: String) {
        withContext(Dispatchers.IO, block<Unit>(StartTrial(this, accessToken, sourceInstallId, null)))
    }

    suspend fun claimTrial(sourceInstallId: String, accessToken: String): TrialClaimResult =
        withContext(Dispatchers.IO, block(ClaimTrialCoroutine(this, sourceInstallId, accessToken, null)))

    /**
     * The call object is invoked directly, without withContext here; the same holds for the three
     * login helpers below.
     */
    suspend fun claimProTrial(accessToken: String, sourceInstallId: String): TrialClaimResult =
        ClaimProTrial(this, accessToken, sourceInstallId)()

    suspend fun verifyLoginCode(state: String, nonce: String, pkce: PkcePair, installId: String, email: String, code: String): NativeEmailAuthorization =
        VerifyLoginCode(this, state, nonce, pkce, installId, email, code)()

    suspend fun loginWithPassword(state: String, nonce: String, pkce: PkcePair, installId: String, email: String, password: String): NativeEmailAuthorization =
        LoginWithPassword(this, state, nonce, pkce, installId, email, password)()

    suspend fun verifyPhoneCode(state: String, nonce: String, pkce: PkcePair, installId: String, phone: String, code: String): NativeEmailAuthorization =
        PhoneCodeVerifier(this, state, nonce, pkce, installId, phone, code)()

    /**
     * T is not checked at runtime; each call site fixes it through its declared return type or an
     * explicit type argument.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> block(lambda: Any): suspend CoroutineScope.() -> T = lambda as suspend CoroutineScope.() -> T

    companion object {
        fun resolveEnvironment(apiBaseUrl: String, region: Region): Environment? {
            val base = apiBaseUrl.trimEnd('/')
            if (region == Region.GLOBAL) {
                return when (base) {
                    "https://store.acme.example/wp-json/acme/v1" -> Environment.PRODUCTION
                    "https://acme-staging-store.partner.example/wp-json/acme/v1" -> Environment.STAGING
                    else -> null
                }
            }
            // An unparseable base or a URI without a host yields null rather than an exception.
            val uri = runCatching { URI(base) }.getOrNull() ?: return null
            val host = uri.host?.lowercase() ?: return null
            if (!uri.scheme.equals("https", ignoreCase = true) || uri.userInfo != null) return null
            return when {
                host == "acme-cn.example" || host.endsWith(".acme-cn.example") -> Environment.PRODUCTION
                else -> null
            }
        }
    }
}

/**
 * Returns null for a missing key or a JSON null value instead of relying on optString's result for
 * those cases.
 */
fun JSONObject.optNullableString(key: String): String? =
    if (has(key) && !isNull(key)) optString(key) else null
