/*
 * Builds an authenticated GET for the account's entitlement lease and maps the response to an
 * EntitlementSyncResult wrapped in HttpResult. Failures pass through the error body's code field,
 * which can trigger one retry without the membership contract or a fallback from schema 2 to 1. A
 * 200 body goes to parseLease, which checks the envelope and account ids, then applies the signed
 * proof through entitlementStore inside sessionGeneration.mutateAndVerify. The caller's generation
 * number is threaded through every step, so a lease is applied only while that generation is still
 * current.
 */
package app.entitlement2

import app.capture.BoundActionAdapter
import app.capture.StudioLambda
import com.brariria.capturestudio.entitlement.SessionTokenProvider
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONObject

/**
 * Fetches signed entitlement leases from the store API and applies them through [entitlementStore]
 * while the session generation is still current.
 */
class EntitlementClient(
    val service: SessionTokenProvider,
    entitlementStore: LeaseVerifier,
    policy: WatermarkStore,
    accountEndpoint: AccountEndpoint?,
    sessionGeneration: SessionGate,
    accountIdProvider: BoundActionAdapter?,
    deviceFamily: StudioLambda
) {
    val entitlementStore: LeaseVerifier = entitlementStore
    val policy: WatermarkStore = policy
    /**
     * With no account endpoint, a built-in base URL is used; the field is mutable and is read on
     * every request.
     */
    var baseUrl: String = accountEndpoint?.apiBaseUrl ?: "https://store.example/wp-json/shop/v1"
    /**
     * The region value, or "global" without an endpoint, is the scope checked by isMember before
     * the schema 1 fallback.
     */
    var scope: String = if (accountEndpoint != null) accountEndpoint.region.value else "global"
    val connectTimeoutMs: Int = 10_000
    val readTimeoutMs: Int = 10_000
    val sessionGeneration: SessionGate = sessionGeneration
    val accountIdProvider: BoundActionAdapter? = accountIdProvider
    val deviceFamilyProvider: StudioLambda = deviceFamily
    val clock: () -> Long = { System.currentTimeMillis() }

    /**
     * Recursion is bounded. The contract retry passes a null contract, so it cannot repeat. The v1
     * fallback requires schema 2, so it cannot repeat either. At most two nested calls happen.
     */
    fun fetchEntitlement(
        schemaVersion: Int,
        sessionGeneration: Long,
        idToken: String,
        expectedAccountId: String?,
        membershipContractId: String?
    ): HttpResult {
        var conn: HttpURLConnection? = null
        return try {
            // A null contract adds nothing. "link-ingress-v1" adds
            // "&membership_contract=link-ingress-v1".
            val contractQuery = membershipContractId?.let {
                "&membership_contract=${URLEncoder.encode(it, "UTF-8")}"
            }.orEmpty()
            // With schema 2 and device family "phone" (no contract), this gives
            // "$baseUrl/me/entitlements?schema_version=2&platform=android&device_family=phone".
            val url =
                "$baseUrl/me/entitlements?schema_version=$schemaVersion&platform=android&device_family=" +
                    URLEncoder.encode(deviceFamilyProvider(), "UTF-8") + contractQuery
            conn = URL(url).openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.connectTimeout = connectTimeoutMs
            conn.readTimeout = readTimeoutMs
            conn.setRequestProperty("Authorization", "Bearer $idToken")
            conn.setRequestProperty("User-Agent", "ExampleApp/Android")
            conn.setRequestProperty("Accept", "application/json")
            // Reading responseCode sends the request; connection or timeout errors surface here
            // and are caught below.
            val code = conn.responseCode
            if (code != 200) {
                // The error code is null when there is no error stream, the body exceeds 128 KiB
                // (131072 chars), or it is not JSON.
                val errCode = runCatching {
                    val err = conn!!.errorStream?.bufferedReader()?.use { it.readText() }
                    if (err != null && err.length <= 128 * 1024) JSONObject(err).optString("code") else null
                }.getOrNull()
                // Retry without the membership contract unless the session's account has changed.
                if (schemaVersion == 2 && membershipContractId != null && code == 409 &&
                    errCode == "MEMBERSHIP_CONTRACT_UNAVAILABLE" && this.sessionGeneration.isCurrent(sessionGeneration)
                ) {
                    // The account check is skipped when either the expected id or the provider is
                    // missing; otherwise the live account must still equal the expected one.
                    val canRetry = expectedAccountId == null || accountIdProvider == null ||
                        accountIdProvider.invoke() == expectedAccountId
                    if (canRetry) {
                        // The connection is released before recursing, and clearing conn keeps the
                        // finally block from disconnecting it again.
                        conn!!.disconnect()
                        conn = null
                        return fetchEntitlement(schemaVersion, sessionGeneration, idToken, expectedAccountId, null)
                    }
                }
                // The v1 fallback needs a known account that is not already a member in this
                // scope, and a still-current generation.
                if (schemaVersion == 2 && errCode in setOf("MEMBERSHIP_POLICY_NOT_PUBLISHED", "rest_no_route") &&
                    expectedAccountId != null &&
                    !entitlementStore.isMember(expectedAccountId, scope, policy) &&
                    this.sessionGeneration.isCurrent(sessionGeneration)
                ) {
                    // Fall back to schema version 1 when the v2 membership policy route is unavailable.
                    conn!!.disconnect()
                    conn = null
                    return fetchEntitlement(1, sessionGeneration, idToken, expectedAccountId, null)
                }
                // The server's code is preferred as the error; without one, e.g. a 404, the error
                // is "http 404".
                val r = EntitlementSyncResult(ok = false, error = errCode ?: "http $code")
                return HttpResult(code, r)
            }
            val body = conn.inputStream.bufferedReader().use { it.readText() }
            val parsed = parseLease(
                body = body,
                sessionGeneration = sessionGeneration,
                expectedAccountId = expectedAccountId
            )
            HttpResult(code, parsed)
        } catch (e: Exception) {
            // A null status means no HTTP response was obtained, so callers checking for 401 will
            // not match it.
            HttpResult(
                null,
                EntitlementSyncResult(ok = false, error = "${e.javaClass.simpleName}: ${e.message.orEmpty()}")
            )
        } finally {
            conn?.disconnect()
        }
    }

    /**
     * Checks run in order, and the first failure returns ok=false with its message: envelope ok,
     * lease present, matching non-blank account ids, session account, then signature and kid.
     */
    fun parseLease(body: String, sessionGeneration: Long, expectedAccountId: String?): EntitlementSyncResult {
        return try {
            val envelope = JSONObject(body)
            if (!envelope.optBoolean("ok", false)) {
                return EntitlementSyncResult(ok = false, error = "server ok=false")
            }
            val leaseJson = envelope.optJSONObject("lease")
                ?: return EntitlementSyncResult(ok = false, error = "missing lease")
            val topAccount = envelope.optString("account_id").takeIf { it.isNotBlank() }
                ?: return EntitlementSyncResult(ok = false, error = "missing account_id")
            val leaseAccount = leaseJson.optString("account_id").takeIf { it.isNotBlank() }
                ?: return EntitlementSyncResult(ok = false, error = "lease missing account_id")
            if (topAccount != leaseAccount) {
                return EntitlementSyncResult(ok = false, error = "account_id mismatch")
            }
            // A null expected id skips the session-account check, so only the envelope/lease
            // agreement is enforced.
            if (expectedAccountId != null && topAccount != expectedAccountId) {
                return EntitlementSyncResult(ok = false, error = "account_id does not match current session")
            }
            val signature = envelope.optString("signature", "")
            val keyId = envelope.optString("kid", "")
            if (signature.isEmpty() || keyId.isEmpty()) {
                return EntitlementSyncResult(ok = false, error = "missing signature/kid")
            }
            var validation: LeaseValidationResult? = null
            // The proof is applied only inside mutateAndVerify for this generation; the lambda
            // captures the validation so it can be read after the commit.
            val committed = this.sessionGeneration.mutateAndVerify(sessionGeneration) {
                entitlementStore.apply(
                    accountId = expectedAccountId,
                    proof = CachedMembershipProof(leaseJson.toString(), signature, keyId)
                ).also { validation = it }
            }
            if (!committed) {
                return EntitlementSyncResult(ok = false, error = "session changed before lease apply")
            }
            // A commit without a captured validation is treated the same as a session change.
            val v = validation
                ?: return EntitlementSyncResult(ok = false, error = "session changed before lease apply")
            // Verification and expiry are both required for ok; a rejected lease still returns its
            // validation and account id.
            val accepted = v.verified && !v.expired
            val statusStr = envelope.optString("entitlement_status")
            val status = SubscriptionState.parse(statusStr)
            EntitlementSyncResult(ok = accepted, validation = v, accountId = topAccount, membershipStatus = status)
        } catch (e: Exception) {
            EntitlementSyncResult(ok = false, error = "${e.javaClass.simpleName}: ${e.message.orEmpty()}")
        }
    }
}
