/*
 * Holds and checks a signed membership lease for one (account, region) identity. acceptLease
 * verifies a lease through WatermarkStore with the provisioned verifier, persists schema-2 proofs
 * and clocks, and anchors a TrustedClock. syncFromStore switches the identity and reloads a cached
 * proof once per pair. buildStatus and hasEntitlement then read the accepted lease against trusted
 * time from monotonicNow. A lease counts only while active is true and leaseJson equals
 * activeLease, and a backwards clock or a failed clock save clears that state; the instance lock
 * is reentrant, so acceptLease may call syncFromStore.
 */
package app.entitlement2

import app.capture3.EntitlementAxis
import app.capture3.EntitlementStatus
import app.crypto.HybridVerifier
import java.time.Instant
import org.json.JSONObject

/**
 * clock is read as an elapsed-time counter: monotonicNow compares it with the stored elapsed
 * reading and adds the difference to the trusted epoch.
 */
class LeaseVerifier(
    private val clock: () -> Long,
) {
    /**
     * Wall-clock time, used as a floor for trusted time and when no trusted clock is anchored yet.
     */
    private val fallbackClock = { System.currentTimeMillis() }

    /**
     * Pairs whose cached proof was already loaded; add returning true limits that load to the
     * first syncFromStore per pair, which also stops the nested syncFromStore inside acceptLease
     * from loading again.
     */
    private val seenIdentities = mutableSetOf<Pair<String, String>>()
    /**
     * Pairs known to hold a schema-2 lease; nothing in this class removes a pair once added.
     */
    private val memberIdentities = mutableSetOf<Pair<String, String>>()

    private var entitlementsSupplier: () -> List<StoredEntitlementRecord> = { emptyList() }

    /**
     * A snapshot exists only when an identity is set, and "membership.pro" then means any non-FREE
     * tier; without one, hardware benefits are refused and other keys need an active lease grant
     * not revoked commercially.
     */
    fun hasEntitlement(capabilityKey: String): Boolean {
        val snapshot = buildStatus()
        if (snapshot != null) {
            return if (capabilityKey == "membership.pro") snapshot.tier != MembershipTier.FREE
            else snapshot.hasEntitlement(capabilityKey)
        }
        return capabilityKey != "membership.hardware_benefits" &&
            active &&
            hasGrantedCapability(capabilityKey) &&
            isEntitlementAvailable(capabilityKey)
    }

    @Synchronized
    fun isMember(
        accountId: String,
        region: String,
        marks: WatermarkStore,
    ): Boolean {
        return memberIdentities.contains(accountId to region) || marks.hasAcceptedV2(accountId, region)
    }

    fun setEntitlementsSupplier(supplier: () -> List<StoredEntitlementRecord>) {
        entitlementsSupplier = supplier
    }

    fun buildStatus(): MembershipStatusSnapshot? {
        // Captured under the lock and written after it, so the store's saveClock runs without
        // holding this object.
        data class DeferredClockCommit(
            val clock: Long,
            val store: WatermarkStore,
            val identity: Pair<String, String>,
            val lease: SignedLease?,
        )
        var deferredClockCommit: DeferredClockCommit? = null

        val snapshot = synchronized(this) {
            // No member identity yields a null snapshot, which sends hasEntitlement to its
            // lease-only path.
            val currentIdentity = identity ?: return@synchronized null
            // Trusted time when a lease clock is anchored, otherwise wall time; now is an Instant
            // and instant the same moment in millis.
            val now = (monotonicNow() ?: fallbackClock()).epochMilli()
            val instant = now.toEpochMilli()
            val validLease = lease.takeIf { active && leaseJson == activeLease }
            val leaseUntil = validLease?.let { runCatching { Instant.parse(it.leaseUntil) }.getOrNull() }
            val leaseIsActive = leaseUntil != null && now < leaseUntil
            // True when a source's validUntil falls after the last check and at or before now:
            // with lastCheckMillis 100_000 and validUntil 110_000, this is false at 105_000 and
            // true at 110_000.
            val hasMembershipSourceTransition = validLease?.membership?.sources
                ?.mapNotNull { source -> source.validUntil?.let { runCatching { Instant.parse(it).toEpochMilli() }.getOrNull() } }
                ?.any { transitionAt ->
                    transitionAt > lastCheckMillis && instant >= transitionAt
                } == true
            // Persist the trusted clock at most every 30 seconds, or when a membership source changed state.
            if (
                currentIdentity != null &&
                (instant >= lastCheckMillis + 30_000 || hasMembershipSourceTransition)
            ) {
                watermarkStore?.let {
                    deferredClockCommit = DeferredClockCommit(
                        clock = instant,
                        store = it,
                        identity = currentIdentity,
                        lease = lease,
                    )
                }
                // maxOf keeps the watermark from moving back; with lastCheckMillis 100_000, a call
                // at 125_000 commits nothing unless a source changed, while 130_000 commits and
                // raises it.
                lastCheckMillis = maxOf(lastCheckMillis, instant)
            }
            // Membership, expiry and revision are filled only while lease_until lies ahead;
            // verifiedAt is set even without a lease.
            MembershipStatusSnapshot(
                membership = validLease?.takeIf { leaseIsActive }?.membership,
                verifiedAt = now,
                expiresAt = leaseUntil.takeIf { leaseIsActive },
                revision = validLease?.takeIf { leaseIsActive }?.revision,
            )
        }
        deferredClockCommit?.let { commit ->
            runCatching {
                commit.store.saveClock(commit.identity.first, commit.clock, commit.identity.second)
            }.onFailure {
                // A failed save drops the lease only if the same identity and the same lease
                // object are still current, so a lease accepted meanwhile is kept.
                synchronized(this) {
                    if (identity == commit.identity && lease === commit.lease) {
                        lease = null
                        activeLease = null
                        active = false
                    }
                }
            }
        }
        return snapshot
    }

    @Synchronized
    fun syncFromStore(accountId: String, region: String, marks: WatermarkStore) {
        val identity = accountId to region
        this.watermarkStore = marks
        if (marks.hasAcceptedV2(accountId, region)) memberIdentities.add(identity)
        // A lease held for another account or region is discarded together with its trusted clock.
        lease?.let {
            if (it.accountId != accountId || it.region != region) {
                lease = null
                activeLease = null
                active = false
                leaseClock = null
            }
        }
        // Non-member pairs leave identity null, so buildStatus reports nothing for them.
        this.identity = identity.takeIf { it in memberIdentities }
        // Only the first visit of a member pair with no lease held reloads the saved clock and
        // proof.
        if (this.identity != null && seenIdentities.add(identity) && lease == null) {
            lastCheckMillis = marks.loadClock(accountId, region)
            marks.loadProof(accountId, region)?.let {
                // Verification time starts no earlier than the persisted clock.
                val epochMillis = maxOf(fallbackClock(), lastCheckMillis)
                acceptLease(
                    it.leaseJson,
                    it.signature,
                    it.kid,
                    epochMillis,
                    marks,
                    region,
                    accountId,
                )
            }
        }
    }

    @Synchronized
    fun acceptLease(
        leaseJson: String,
        signature: String,
        kid: String,
        epochMillis: Long,
        watermarkStore: WatermarkStore,
        expectedRegion: String,
        expectedAccountId: String? = null,
    ): LeaseValidationResult {
        val checkedAt = clock()
        // Without a verifier nothing can be checked, so any current lease stops counting.
        val x = verifier ?: run {
            active = false
            activeLease = null
            return LeaseValidationResult(false, false, false, false, "verifier not provisioned", 0, null)
        }
        expectedAccountId?.let { syncFromStore(it, expectedRegion, watermarkStore) }
        val signedLease = WatermarkStore.parseLease(leaseJson)
            ?: return LeaseValidationResult(false, false, false, false, "malformed lease", 0, null)
        if (expectedAccountId != null && signedLease.accountId != expectedAccountId) {
            return LeaseValidationResult(false, false, false, false, "account mismatch", 0, null)
        }
        val identity = signedLease.accountId to expectedRegion
        if (watermarkStore.hasAcceptedV2(signedLease.accountId, expectedRegion)) memberIdentities.add(identity)
        // A pair that already holds a schema-2 lease accepts only another schema-2 lease, and only
        // while its watermark exists in the store.
        if (identity in memberIdentities) {
            this.identity = identity
            if (signedLease.schemaVersion != 2) return LeaseValidationResult(false, false, false, false, "membership schema downgrade", 0, null)
            if (watermarkStore.findWatermark(signedLease.accountId, expectedRegion) == null) {
                return LeaseValidationResult(false, false, false, false, "membership watermark corrupt", 0, null)
            }
        }
        // Verification time is the latest of the caller's time, trusted time and, for schema 2,
        // the persisted clock; 1_000, null and 5_000 give 5_000.
        val epochMillis = maxOf(
            epochMillis,
            monotonicNow() ?: epochMillis,
            if (signedLease.schemaVersion == 2) {
                watermarkStore.loadClock(signedLease.accountId, expectedRegion)
            } else {
                0L
            },
        )
        val result = WatermarkStore(x).verifyLease(
            leaseJson,
            signature,
            kid,
            epochMillis,
            watermarkStore,
            expectedRegion,
        )
        if (result.verified && !result.expired) {
            val leaseIssuedAt = Instant.parse(JSONObject(leaseJson).getString("issued_at")).toEpochMilli()
            this.leaseJson = leaseJson
            activeLease = leaseJson
            lease = signedLease
            if (signedLease.schemaVersion == 2) {
                memberIdentities.add(identity)
                this.identity = identity
                this.watermarkStore = watermarkStore
                // If proof or clock cannot be saved, the lease is dropped and failure is returned,
                // so a schema-2 lease stays only when both writes succeed.
                try {
                    watermarkStore.saveProof(
                        signedLease.accountId,
                        expectedRegion,
                        CachedMembershipProof(leaseJson, signature, kid),
                    )
                    watermarkStore.saveClock(signedLease.accountId, epochMillis, expectedRegion)
                    lastCheckMillis = maxOf(
                        epochMillis,
                        watermarkStore.loadClock(signedLease.accountId, expectedRegion),
                    )
                } catch (exception: Exception) {
                    lease = null
                    activeLease = null
                    active = false
                    return LeaseValidationResult(false, false, false, false, "membership proof persistence", 0, null)
                }
            }
            // The trusted clock is anchored at checkedAt, read before verification, and never
            // starts earlier than the lease's issued_at.
            leaseClock = TrustedClock(maxOf(epochMillis, leaseIssuedAt), checkedAt)
            active = true
        } else {
            // A verified but expired schema-2 lease still marks the pair as a member; either way
            // the cached proof is removed, ignoring store errors.
            if (signedLease.schemaVersion == 2) {
                if (result.verified) {
                    memberIdentities.add(identity)
                    this.identity = identity
                }
                runCatching { watermarkStore.removeProof(signedLease.accountId, expectedRegion) }
            }
            active = false
            activeLease = null
            lease = null
        }
        return result
    }

    /**
     * Store given to syncFromStore or used for the last schema-2 lease; buildStatus saves clocks
     * to it.
     */
    private var watermarkStore: WatermarkStore? = null

    private var identity: Pair<String, String>? = null

    private var lease: SignedLease? = null

    /**
     * active and activeLease must both agree with leaseJson for the lease to count; clearing
     * either withdraws it.
     */
    private var active = false
    private var activeLease: String? = null
    private var leaseClock: TrustedClock? = null
    /**
     * Latest trusted epoch millis saved or loaded; buildStatus compares against it to space out
     * saves and detect source transitions.
     */
    private var lastCheckMillis: Long = 0

    /**
     * Keeps the last accepted JSON after deactivation; only the activeLease comparison decides
     * whether it still applies.
     */
    var leaseJson: String? = null
        private set

    var verifier: HybridVerifier? = null

    /**
     * Commercial records for the key veto only when all are REVOKED, and no records means
     * available; one REVOKED plus one other status gives true.
     */
    fun isEntitlementAvailable(capabilityKey: String): Boolean {
        val scoped = entitlementsSupplier().filter {
            it.capabilityKey == capabilityKey &&
                it.axis == EntitlementAxis.COMMERCIAL
        }
        return if (scoped.isNotEmpty()) {
            scoped.any { it.status != EntitlementStatus.REVOKED }
        } else {
            true
        }
    }

    @Synchronized
    fun hasGrantedCapability(key: String): Boolean {
        val json = leaseJson ?: return false
        if (json != activeLease) return false
        // No anchored trusted clock means no grant, rather than a fallback to wall time.
        val now = monotonicNow() ?: return false
        return try {
            val document = JSONObject(json)
            val leaseUntil = Instant.parse(document.getString("lease_until")).toEpochMilli()
            if (now >= leaseUntil) return false
            val array = document.optJSONArray("capabilities") ?: return false
            // grant_ids carried by hardware-benefit entries; any capability sharing such a
            // grant_id is refused.
            val disabledHardwareGrants = (0 until array.length())
                .mapNotNull { array.optJSONObject(it) }
                .filter { it.optString("key") == "membership.hardware_benefits" }
                .map { it.optString("grant_id") }
                .filter { it.isNotEmpty() }
                .toSet()
            (0 until array.length()).any { index ->
                val capability = array.optJSONObject(index) ?: return@any false
                if (capability.optString("key") != key) return@any false
                if (capability.optString("status") != "granted") return@any false
                if (capability.optString("grant_id") in disabledHardwareGrants) return@any false
                // A missing or unparseable valid_until counts as not granted.
                val validUntil = runCatching {
                    Instant.parse(capability.getString("valid_until")).toEpochMilli()
                }.getOrNull() ?: return@any false
                now < validUntil
            }
        } catch (exception: Exception) {
            false
        }
    }

    private fun Long.epochMilli(): Instant = Instant.ofEpochMilli(this)

    /**
     * Advances trusted time by the elapsed delta, never below wall time: anchor 1_000_000 at
     * elapsed 500 with clock() 2_500 gives 1_002_000, or wall time if later.
     */
    fun monotonicNow(): Long? {
        val state = leaseClock ?: return null
        val currentElapsedMillis = clock()
        // Elapsed time going backwards withdraws the lease and yields null.
        if (currentElapsedMillis < state.elapsedMillis) {
            activeLease = null
            active = false
            return null
        }
        // Overflow in either step yields null without changing state.
        val currentEpochMillis = runCatching {
            Math.addExact(
                state.epochMillis,
                Math.subtractExact(currentElapsedMillis, state.elapsedMillis),
            )
        }.getOrNull() ?: return null
        val current = maxOf(
            currentEpochMillis,
            fallbackClock(),
        )
        // Moving the anchor to this reading keeps trusted time from decreasing between successful
        // calls.
        state.epochMillis = current
        state.elapsedMillis = currentElapsedMillis
        return current
    }
}

/**
 * Mutable anchor pairing a trusted epoch with the elapsed reading taken at that moment;
 * monotonicNow updates it in place.
 */
private data class TrustedClock(
    var epochMillis: Long,
    var elapsedMillis: Long,
)
