/*
 * Checks signed membership leases and keeps per-account watermarks and cached proofs in
 * SharedPreferences. One instance is built around a OnceGuard and another around
 * SharedPreferences. verifyLease runs on the first, casting store to OnceGuard, and takes the
 * second as watermarkStore, while every other instance method casts store to SharedPreferences.
 * verifyLease parses the lease, rebuilds its canonical bytes and checks the signature, then
 * compares against the stored watermark before writing a new one. Per-account entries share a
 * hashed prefix from watermarkKey with .acceptedV2, .clock and .proof suffixes, and a separate set
 * of global keys remembers the latest accepted lease.
 */
package app.entitlement2

import android.content.SharedPreferences
import app.capture3.DowngradeEvent
import java.security.MessageDigest
import java.time.Instant
import org.json.JSONArray
import org.json.JSONObject
import signing.OnceGuard

/**
 * The wrapped object decides which methods work: the wrong kind makes the cast in prefs or in
 * verifyLease throw ClassCastException.
 */
class WatermarkStore private constructor(
    val store: Any,
) {
    constructor(verifier: OnceGuard) : this(verifier as Any)

    /**
     * kind is not read; only prefs is kept.
     */
    constructor(prefs: SharedPreferences, kind: Int) : this(prefs as Any)

    private val prefs: SharedPreferences
        get() = store as SharedPreferences

    companion object {
        /**
         * Accepts only strings Instant.parse understands; any exception, including overflow in
         * toEpochMilli, yields null, which callers turn into a rejection reason.
         */
        fun parseInstantMillis(value: String): Long? =
            try {
                Instant.parse(value).toEpochMilli()
            } catch (e: Exception) {
                null
            }

        /**
         * Every capability field and every top-level field except membership is required; a
         * missing key or wrong type throws inside the try and the whole lease becomes null. Fields
         * not read here are ignored.
         */
        fun parseLease(leaseJson: String): SignedLease? =
            try {
                val json = JSONObject(leaseJson)
                val capabilities = json.getJSONArray("capabilities")
                val parsed = ArrayList<LeaseCapability>(capabilities.length())
                for (index in 0 until capabilities.length()) {
                    val item = capabilities.getJSONObject(index)
                    parsed.add(
                        LeaseCapability(
                            key = item.getString("key"),
                            status = item.getString("status"),
                            source = item.getString("source"),
                            sourceId = item.getString("source_id"),
                            validUntil = item.getString("valid_until"),
                            grantId = item.getString("grant_id"),
                        ),
                    )
                }
                // membership is optional at parse time; verifyLease decides by schema version
                // whether its presence is allowed.
                val membership = json.optJSONObject("membership")?.let(EntitlementJson::parsePolicy)
                SignedLease(
                    schemaVersion = json.getInt("schema_version"),
                    accountId = json.getString("account_id"),
                    region = json.getString("region"),
                    revision = json.getInt("revision"),
                    issuedAt = json.getString("issued_at"),
                    expiresAt = json.getString("expires_at"),
                    leaseUntil = json.getString("lease_until"),
                    capabilities = parsed,
                    kid = json.getString("kid"),
                    membership = membership,
                )
            } catch (e: Exception) {
                null
            }

        // Preference key derived from a SHA-256 hash of region and account.
        fun watermarkKey(accountId: String, region: String): String =
            "entitlement.watermark." + MessageDigest.getInstance("SHA-256")
                .digest("$region\u0000$accountId".toByteArray(Charsets.UTF_8))
                .joinToString("") { "%02x".format(it) }
    }

    /**
     * Returns valid false with a reason for each rejection; only an accepted, unexpired lease
     * updates the watermarks. Results on the expired and rollback paths also carry revision and
     * accountId.
     */
    fun verifyLease(
        leaseJson: String,
        signature64: String,
        expectedKid: String,
        nowMillis: Long,
        watermarkStore: WatermarkStore,
        expectedRegion: String,
    ): LeaseValidationResult {
        val lease = parseLease(leaseJson)
            ?: return LeaseValidationResult(false, false, false, false, "malformed lease")
        // Only schema versions 1 and 2 are known; every later branch tests for exactly these two.
        if (lease.schemaVersion !in setOf(1, 2)) return LeaseValidationResult(false, false, false, false, "schema_version")
        val membership = lease.membership
        if (lease.schemaVersion == 2 && (membership == null || !membership.isValid())) {
            return LeaseValidationResult(false, false, false, false, "invalid signed membership v2")
        }
        // The v1 canonical form built below never includes membership, so a membership on a v1
        // lease would not be covered by the signature.
        if (lease.schemaVersion == 1 && membership != null) {
            return LeaseValidationResult(false, false, false, false, "unsigned membership on v1")
        }
        if (lease.region != expectedRegion) return LeaseValidationResult(false, false, false, false, "region mismatch")
        if (lease.kid != expectedKid) return LeaseValidationResult(false, false, false, false, "kid mismatch")
        // Requires this instance to wrap a OnceGuard; the kid must both match the caller's
        // expectation and be one of the guard's pinned kids.
        val verifier = store as OnceGuard
        if (lease.kid !in verifier.pinnedKids) {
            return LeaseValidationResult(false, false, false, false, "kid not pinned")
        }
        // Canonical form of the lease that the signature covers.
        val canonical = StringBuilder(256)
        // The v2 prefix makes v2 bytes differ from any v1 encoding of the same fields. Fields are
        // written in a fixed order through JsonEncoding.quote, so key order and spacing in
        // leaseJson do not change the bytes that are verified.
        if (lease.schemaVersion == 2) {
            canonical.append("SAMPLEAPP-MEMBERSHIP-LEASE-V2\u0000")
        }
        canonical.append("{\"schema_version\":")
        canonical.append(lease.schemaVersion)
        canonical.append(",\"account_id\":")
        canonical.append(JsonEncoding.quote(lease.accountId))
        canonical.append(",\"region\":")
        canonical.append(JsonEncoding.quote(lease.region))
        canonical.append(",\"revision\":")
        canonical.append(lease.revision)
        canonical.append(",\"issued_at\":")
        canonical.append(JsonEncoding.quote(lease.issuedAt))
        canonical.append(",\"expires_at\":")
        canonical.append(JsonEncoding.quote(lease.expiresAt))
        canonical.append(",\"lease_until\":")
        canonical.append(JsonEncoding.quote(lease.leaseUntil))
        canonical.append(",\"capabilities\":")
        val capabilities = StringBuilder(128)
        capabilities.append('[')
        // Capabilities keep their order from the lease array; reordering them changes the bytes
        // and fails the signature.
        lease.capabilities.forEachIndexed { index, capability ->
            if (index > 0) {
                capabilities.append(',')
            }
            capabilities.append("{\"key\":")
            capabilities.append(JsonEncoding.quote(capability.key))
            capabilities.append(",\"status\":")
            capabilities.append(JsonEncoding.quote(capability.status))
            capabilities.append(",\"source\":")
            capabilities.append(JsonEncoding.quote(capability.source))
            capabilities.append(",\"source_id\":")
            capabilities.append(JsonEncoding.quote(capability.sourceId))
            capabilities.append(",\"valid_until\":")
            capabilities.append(JsonEncoding.quote(capability.validUntil))
            capabilities.append(",\"grant_id\":")
            capabilities.append(JsonEncoding.quote(capability.grantId))
            capabilities.append('}')
        }
        canonical.append(capabilities.append(']').toString())
        // Only v2 signs membership; a v2 lease has already passed the membership check, so the
        // null branch is not reached for v2.
        if (lease.schemaVersion == 2) {
            canonical.append(",\"membership\":")
            canonical.append(
                membership?.let {
                    "{\"policy_id\":${JsonEncoding.quote(it.policyId)},\"policy_revision\":${it.policyRevision}" +
                        ",\"policy_sha256\":${JsonEncoding.quote(it.policySha256)},\"tier\":${JsonEncoding.quote(it.tier)}" +
                        ",\"cohort\":${JsonEncoding.quote(it.cohort)},\"features\":${EntitlementJson.canonicalStringArray(it.features)}" +
                        ",\"quotas\":${it.quotas.toCanonicalJson()},\"look_ids\":${EntitlementJson.canonicalStringArray(it.lookIds)}" +
                        ",\"sources\":[${it.sources.joinToString(",") { source -> JsonEncoding.quote(source) }}]}"
                } ?: "null",
            )
        }
        val bytes = canonical.append(",\"kid\":").append(JsonEncoding.quote(lease.kid)).append('}').toString()
            .toByteArray(Charsets.UTF_8)
        val signature = try {
            JsonEncoding.decodeBase64Url(signature64)
        } catch (e: IllegalArgumentException) {
            return LeaseValidationResult(false, false, false, false, "bad signature encoding")
        }
        // The decoded signature must be exactly 64 bytes; a decode error and a wrong length share
        // one reason.
        if (signature.size != 64) return LeaseValidationResult(false, false, false, false, "bad signature encoding")
        if (!verifier.verifySignature(bytes, signature, lease.kid)) {
            return LeaseValidationResult(false, false, false, false, "signature mismatch")
        }
        // Times are parsed only after the signature passes, and an unreadable time rejects the
        // lease before any stored state is compared.
        val issuedAtMs = parseInstantMillis(lease.issuedAt)
            ?: return LeaseValidationResult(false, false, false, false, "bad issued_at")
        val refreshAtMs = parseInstantMillis(lease.expiresAt)
            ?: return LeaseValidationResult(false, false, false, false, "bad expires_at")
        val hardExpiryMs = parseInstantMillis(lease.leaseUntil)
            ?: return LeaseValidationResult(false, false, false, false, "bad lease_until")
        // v2 needs expires_at strictly after issued_at, lease_until at or after expires_at, and a
        // non-negative revision; for example issued 10:00, expires 11:00, lease_until 10:30 fails.
        // v1 leases skip this check.
        if (lease.schemaVersion == 2 && (refreshAtMs <= issuedAtMs || hardExpiryMs < refreshAtMs || lease.revision < 0)) {
            return LeaseValidationResult(false, false, false, false, "invalid lease interval")
        }
        // Looked up with expectedRegion, which equals lease.region after the earlier region check.
        val existing = watermarkStore.findWatermark(lease.accountId, expectedRegion)
        if (existing != null && existing.schemaVersion == 2) {
            if (lease.schemaVersion != 2) {
                return LeaseValidationResult(false, false, false, false, "membership schema downgrade")
            }
            val current = membership
                ?: return LeaseValidationResult(false, false, false, false, "missing membership")
            // Once a v2 lease was stored, the policy cannot go backwards: with stored policy
            // revision 5, revision 4 is rejected, revision 5 passes only with the same
            // policy_sha256, and revision 6 passes. A stored v2 watermark without a policy
            // revision sets the minimum to Int.MAX_VALUE, so only that revision passes.
            val minimum = existing.policyRevision ?: Int.MAX_VALUE
            if (current.policyRevision < minimum ||
                (existing.policyRevision != null && current.policyRevision == existing.policyRevision && current.policySha256 != existing.policySHA)
            ) {
                return LeaseValidationResult(false, false, false, false, "membership policy rollback")
            }
        }
        if (existing != null && existing.accountId == lease.accountId) {
            val previousIssuedAtMs = parseInstantMillis(existing.issuedAt)
            // For the same revision, v2 accepts an equal issued_at so the same lease can be
            // verified again, while v1 needs a strictly later one. If the stored issued_at does
            // not parse, the raw strings are compared instead.
            val rollback = if (previousIssuedAtMs != null) {
                if (lease.schemaVersion == 2) issuedAtMs < previousIssuedAtMs else issuedAtMs <= previousIssuedAtMs
            } else {
                val ordering = lease.issuedAt.compareTo(existing.issuedAt)
                if (lease.schemaVersion == 2) ordering < 0 else ordering <= 0
            }
            // Example with stored revision 3: revision 2 is rejected, revision 4 passes whatever
            // its issued_at, and revision 3 depends on the issued_at ordering above. This path
            // sets rollbackRejected.
            if (lease.revision < existing.revision || (lease.revision == existing.revision && rollback)) {
                return LeaseValidationResult(false, false, false, true, "clock rollback", lease.revision, lease.accountId)
            }
        }
        // Rollback checks run first, so an old lease is reported as rollback even when also
        // expired. An expired lease comes back valid with expired set, and no watermark is
        // written.
        if (nowMillis >= hardExpiryMs) {
            return LeaseValidationResult(true, true, false, false, "lease expired", lease.revision, lease.accountId)
        }
        // Between expires_at and lease_until the lease is accepted with refreshAdvised set: with
        // expires_at 10:00 and lease_until 12:00, now 11:00 gives valid plus refreshAdvised, and
        // now 12:00 gives expired.
        val premiumActive = nowMillis < refreshAtMs
        val accepted = JSONObject()
            .put("account_id", lease.accountId)
            .put("revision", lease.revision)
            .put("issued_at", lease.issuedAt)
            .put("schema_version", lease.schemaVersion)
            .put("policy_revision", lease.membership?.policyRevision ?: JSONObject.NULL)
            .put("policy_sha256", lease.membership?.policySha256 ?: JSONObject.NULL)
        // The per-account record and, for v2, the acceptedV2 flag go in one synchronous commit
        // whose failure throws IllegalStateException. The inner apply is Kotlin's scope function,
        // not Editor.apply, so it only adds the flag and hands the editor on to commit.
        check(
            watermarkStore.prefs.edit()
                .putString(watermarkKey(lease.accountId, expectedRegion), accepted.toString())
                .apply { if (lease.schemaVersion == 2) putBoolean(watermarkKey(lease.accountId, expectedRegion) + ".acceptedV2", true) }
                .commit(),
        )
        // The global latest-lease keys are written asynchronously with Editor.apply and carry no
        // region or policy data; loadLatestWatermark reads them back.
        watermarkStore.prefs.edit()
            .putString("entitlement.watermark.account_id", lease.accountId)
            .putInt("entitlement.watermark.revision", lease.revision)
            .putString("entitlement.watermark.issued_at", lease.issuedAt)
            .apply()
        return LeaseValidationResult(
            valid = true,
            expired = false,
            refreshAdvised = !premiumActive,
            rollbackRejected = false,
            reason = null,
            revision = lease.revision,
            accountId = lease.accountId,
        )
    }

    /**
     * Builds a watermark from the global keys as schema 1 with no policy; returns null if any key
     * is missing or the revision is negative.
     */
    fun loadLatestWatermark(): Watermark? {
        val accountId = prefs.getString("entitlement.watermark.account_id", null) ?: return null
        val issuedAt = prefs.getString("entitlement.watermark.issued_at", null) ?: return null
        val revision = prefs.getInt("entitlement.watermark.revision", -1)
        if (revision < 0) {
            return null
        }
        return Watermark(accountId, revision, issuedAt, schemaVersion = 1, policyRevision = null, policySHA = null)
    }

    /**
     * Reads the per-account record; an unreadable record yields null through runCatching.
     */
    fun findWatermark(accountId: String, region: String): Watermark? {
        val raw = prefs.getString(watermarkKey(accountId, region), null)
        if (raw == null) {
            // With no per-account record, falls back to the global latest watermark when its
            // account matches; this fallback ignores region, since those keys hold none.
            loadLatestWatermark()?.let { if (it.accountId == accountId) return it }
            return null
        }
        return runCatching {
            val json = JSONObject(raw)
            Watermark(
                accountId = json.getString("account_id"),
                revision = json.getInt("revision"),
                issuedAt = json.getString("issued_at"),
                schemaVersion = json.getInt("schema_version"),
                policyRevision = if (json.isNull("policy_revision")) null else json.getInt("policy_revision"),
                policySHA = if (json.isNull("policy_sha256")) null else json.getString("policy_sha256"),
            )
        }.getOrNull()
    }

    /**
     * True if either the flag written on a v2 acceptance is set or the stored record says schema
     * 2, so an unreadable record still leaves the flag in effect.
     */
    fun hasAcceptedV2(accountId: String, region: String): Boolean =
        prefs.getBoolean("${watermarkKey(accountId, region)}.acceptedV2", false) ||
            findWatermark(accountId, region)?.schemaVersion == 2

    fun loadClock(accountId: String, region: String): Long =
        prefs.getLong("${watermarkKey(accountId, region)}.clock", 0L)

    /**
     * Only raises the stored value: with 5000 stored, 4000 is ignored and 6000 is committed.
     * loadClock defaults to 0, so a zero or negative offset is never written for a new key.
     */
    fun saveClock(accountId: String, tOffsetMs: Long, region: String) {
        if (tOffsetMs > loadClock(accountId, region)) {
            check(
                prefs.edit()
                    .putLong("${watermarkKey(accountId, region)}.clock", tOffsetMs)
                    .commit(),
            )
        }
    }

    fun loadProof(accountId: String, region: String): CachedMembershipProof? =
        runCatching {
            val key = "${watermarkKey(accountId, region)}.proof"
            val raw = prefs.getString(key, null) ?: return@runCatching null
            // A proof over 1048576 UTF-8 bytes throws in require and returns null through
            // runCatching, as do corrupt JSON and missing fields.
            require(raw.toByteArray(Charsets.UTF_8).size <= 1048576)
            val json = JSONObject(raw)
            CachedMembershipProof(json.getString("lease"), json.getString("signature"), json.getString("kid"))
        }.getOrNull()

    fun saveProof(accountId: String, region: String, proof: CachedMembershipProof) {
        val encoded = JSONObject()
            .put("lease", proof.leaseJson)
            .put("signature", proof.signature)
            .put("kid", proof.kid)
            .toString()
        // Here the size limit is not caught, so an oversized proof throws IllegalArgumentException
        // to the caller.
        require(encoded.toByteArray(Charsets.UTF_8).size <= 1048576)
        val key = "${watermarkKey(accountId, region)}.proof"
        // Skips the commit when the stored string is already identical.
        if (prefs.getString(key, null) != encoded) {
            check(prefs.edit().putString(key, encoded).commit())
        }
    }

    fun removeProof(accountId: String, region: String) {
        // A failed commit throws IllegalStateException.
        check(
            prefs.edit()
                .remove("${watermarkKey(accountId, region)}.proof")
                .commit(),
        )
    }

    /**
     * Synchronized on this instance together with saveReconciliationRecords. Corrupt JSON gives an
     * empty list; non-object entries and entries for which parseEntitlement returns null are
     * skipped.
     */
    @Synchronized
    fun loadReconciliationRecords(): List<StoredEntitlementRecord> {
        val raw = prefs.getString("entitlement.reconciliation.records", null) ?: return emptyList()
        return try {
            val array = JSONArray(raw)
            buildList {
                for (i in 0 until array.length()) {
                    val item = array.optJSONObject(i) ?: continue
                    EntitlementJson.parseEntitlement(item)?.let(::add)
                }
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    @Synchronized
    fun saveReconciliationRecords(records: ArrayList<StoredEntitlementRecord>) {
        val array = JSONArray()
        records.forEach { array.put(EntitlementJson.entitlementToJson(it)) }
        // Replaces the whole stored list and writes asynchronously with Editor.apply.
        prefs.edit().putString("entitlement.reconciliation.records", array.toString()).apply()
    }

    /**
     * Follows the same skip and empty-list rules as loadReconciliationRecords but is not
     * synchronized.
     */
    fun loadReconciliationEvents(): List<DowngradeEvent> {
        val raw = prefs.getString("entitlement.reconciliation.events", null) ?: return emptyList()
        return try {
            val array = JSONArray(raw)
            buildList {
                for (i in 0 until array.length()) {
                    val item = array.optJSONObject(i) ?: continue
                    EntitlementJson.parseEntitlementEvent(item)?.let(::add)
                }
            }
        } catch (e: Exception) {
            emptyList()
        }
    }
}
