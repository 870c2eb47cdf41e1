/*
 * Polls a direct purchase's intent status on a back-off schedule, refreshes account and profile
 * state when the recovery policy asks for it, and then tries to prove the entitlement from a
 * signed receipt checked against the cached lease. run drives the loop and carries activeFlight,
 * which gains a transaction id and is saved to pendingPurchases before it replaces the old flight.
 * receiptProof reads the lease through leaseSnapshot and hands signature checking to
 * receiptSignatureValid. After each suspending call, run checks the sync window again and returns
 * without a message if that check fails; otherwise it ends by showing exactly one message.
 */
package app.capture


import app.capture2.CaptureViewModel
import com.brariria.capturestudio.entitlement.IdFormat
import com.brariria.capturestudio.entitlement.StoreAccountApi
import crypto.SignatureVerifier
import kotlinx.coroutines.delay
import app.entitlement2.DirectPurchaseCallback
import app.entitlement2.DirectPurchaseFlight
import app.entitlement2.DirectPurchasePostRefreshAction
import app.entitlement2.DirectPurchasePostRefreshDecision
import app.entitlement2.DirectPurchaseProof
import app.entitlement2.DirectPurchaseReconcileAction
import app.entitlement2.GraceStatePolicy
import purchase.LeaseSnapshot
import purchase.LeaseStore
import app.entitlement2.PurchaseIntentStatus
import app.entitlement2.PurchaseState
import purchase.ReceiptEncoding
import app.entitlement2.Region
import app.entitlement2.SignedPurchaseEntitlementReceipt
import purchase.Timestamps
import java.time.Instant
import java.util.regex.Pattern

/**
 * Bound to one flight, one sync generation and one account; every isWithinSyncWindow check uses
 * that generation and account, so a run that has become stale ends silently.
 */
class EntitlementSyncContinuation(
    private val flight: DirectPurchaseFlight,
    private val repository: CaptureViewModel,
    private val syncGeneration: Long,
    private val accountId: String,
    private val session: StoreAccountApi,
    private val callback: DirectPurchaseCallback?
) {
    /**
     * Makes one attempt per delay entry. An attempt can stop the loop by clearing, reversing or
     * proving the purchase, skip ahead to the next delay, or end the whole run early through a
     * return.
     */
    suspend fun run() {
        var activeFlight = flight
        // Clamped to 250..30000 ms. For 5000 the schedule is 0, 5000, 10000, 20000, 30000; for
        // 30000 it collapses after distinct() to just 0 and 30000.
        val baseDelay = activeFlight.pollIntervalMillis.coerceIn(250L, 30_000L)
        // Back-off schedule, each step capped at 30 seconds
        val delays = listOf(0L, baseDelay, 2 * baseDelay, 4 * baseDelay, baseDelay * 8)
            .map { if (it > 30_000L) 30_000L else it }
            .distinct()
        // These four flags are set across attempts and only pick the final message; a return skips
        // that message entirely.
        var stoppedEarly = false
        var pendingDelivery = false
        var entitlementActive = false
        var scheduledFrom: String? = null
        for (delayMillis in delays) {
            if (delayMillis > 0L) delay(delayMillis)
            if (!repository.isWithinSyncWindow(syncGeneration, accountId)) return
            // A null status skips this attempt and waits for the next delay instead of ending the
            // run.
            val status = repository.requestActivation(
                session,
                syncGeneration,
                accountId,
                activeFlight.intentId
            ) ?: continue
            if (!repository.matchesEntitlement(status, activeFlight)) return
            // The second argument is true once a transaction id is known from either the saved
            // flight or the fresh status.
            val recoveryDecision = GraceStatePolicy.recoveryFor(
                status.state,
                activeFlight.transactionId != null || status.transactionId != null
            )
            // Sticky: once any attempt reports pending delivery, it stays set for the final
            // message.
            pendingDelivery = pendingDelivery || recoveryDecision.pendingDelivery
            val action = recoveryDecision.action
            if (action == DirectPurchaseReconcileAction.CLEAR_FAILURE) {
                repository.pendingPurchases.clear(activeFlight.intentId)
                stoppedEarly = true
                break
            }
            // Every other action just waits for the next scheduled attempt.
            if (action != DirectPurchaseReconcileAction.REFRESH &&
                action != DirectPurchaseReconcileAction.REFRESH_AND_CLEAR_FAILURE
            ) {
                continue
            }
            val transactionId = status.transactionId
            // A null from withTransactionId aborts the run. The flight is saved only when it
            // actually changed, and a failed save returns before activeFlight is replaced.
            if (transactionId != null) {
                val freshFlight = activeFlight.withTransactionId(transactionId) ?: return
                if (freshFlight != activeFlight &&
                    !repository.pendingPurchases.save(freshFlight)
                ) {
                    return
                }
                activeFlight = freshFlight
            }
            // Both refresh results are kept because receipt proof is attempted only when both
            // succeeded.
            val accountRefresh = repository.fetchAccountState(true)
            if (!repository.isWithinSyncWindow(syncGeneration, accountId)) return
            val profileRefresh = repository.refreshProfile(session, syncGeneration, accountId)
            if (!repository.isWithinSyncWindow(syncGeneration, accountId)) return
            val refreshedStatus = repository.requestActivation(
                session,
                syncGeneration,
                accountId,
                activeFlight.intentId
            )
            // A missing re-query is retried later, unless the earlier status was already REFUNDED
            // or REVOKED; in that case the loop stops.
            if (refreshedStatus == null) {
                if (status.state != PurchaseState.REFUNDED && status.state != PurchaseState.REVOKED) {
                    continue
                }
                stoppedEarly = true
                break
            }
            if (!repository.matchesEntitlement(refreshedStatus, activeFlight)) return
            val refreshedTransactionId = refreshedStatus.transactionId
            // Same transaction-id adoption and save rule as for the first status.
            if (refreshedTransactionId != null) {
                val freshFlight = activeFlight.withTransactionId(refreshedTransactionId) ?: return
                if (freshFlight != activeFlight &&
                    !repository.pendingPurchases.save(freshFlight)
                ) {
                    return
                }
                activeFlight = freshFlight
            }
            val previousState = status.state
            val currentState = refreshedStatus.state
            val delivered = activeFlight.transactionId != null || refreshedStatus.transactionId != null
            val wasReversed = previousState == PurchaseState.REFUNDED || previousState == PurchaseState.REVOKED
            val isReversed = currentState == PurchaseState.REFUNDED || currentState == PurchaseState.REVOKED
            // A reversal in either status forces REVERSE_AND_RETAIN. refreshAgain is true only for
            // a new reversal: FULFILLED before and REFUNDED now gives true, while REFUNDED in both
            // gives false.
            val postRefresh = if (!wasReversed && !isReversed) {
                // Maps the recovery action by its ordinal, so reordering
                // DirectPurchaseReconcileAction changes this mapping. Only the FULFILLED state can
                // reach CONFIRM_RECEIPT.
                val nextAction = when (GraceStatePolicy.recoveryFor(currentState, delivered).action.ordinal) {
                    0 -> DirectPurchasePostRefreshAction.RETRY
                    1 -> if (currentState == PurchaseState.FULFILLED) {
                        DirectPurchasePostRefreshAction.CONFIRM_RECEIPT
                    } else {
                        DirectPurchasePostRefreshAction.RETRY
                    }
                    2 -> DirectPurchasePostRefreshAction.REVERSE_AND_RETAIN
                    3 -> DirectPurchasePostRefreshAction.CLEAR_FAILURE
                    else -> throw NoWhenBranchMatchedException()
                }
                DirectPurchasePostRefreshDecision(nextAction, false)
            } else {
                DirectPurchasePostRefreshDecision(
                    DirectPurchasePostRefreshAction.REVERSE_AND_RETAIN,
                    isReversed && !wasReversed
                )
            }
            // The results of this second refresh are ignored; only the window checks matter here.
            if (postRefresh.refreshAgain) {
                repository.fetchAccountState(true)
                if (!repository.isWithinSyncWindow(syncGeneration, accountId)) return
                repository.refreshProfile(session, syncGeneration, accountId)
                if (!repository.isWithinSyncWindow(syncGeneration, accountId)) return
            }
            val nextAction = postRefresh.action
            // A reversal clears the flags for the active and scheduled messages but leaves the
            // pending purchase stored.
            if (nextAction == DirectPurchasePostRefreshAction.REVERSE_AND_RETAIN) {
                entitlementActive = false
                scheduledFrom = null
                stoppedEarly = true
                break
            }
            if (nextAction == DirectPurchasePostRefreshAction.CLEAR_FAILURE) {
                repository.pendingPurchases.clear(activeFlight.intentId)
                stoppedEarly = true
                break
            }
            // An action other than CONFIRM_RECEIPT, or a failed refresh, counts as UNCONFIRMED,
            // and the loop moves on to the next delay.
            val proof = if (accountRefresh.refreshed && profileRefresh &&
                nextAction == DirectPurchasePostRefreshAction.CONFIRM_RECEIPT
            ) {
                receiptProof(refreshedStatus, activeFlight)
            } else {
                DirectPurchaseProof.UNCONFIRMED
            }
            // Overwritten on every attempt that reaches this point, so only the last proof counts.
            entitlementActive = proof == DirectPurchaseProof.ACTIVE
            if (proof == DirectPurchaseProof.SCHEDULED) {
                // Keeps the raw validFrom string for the message; it can be null if the receipt is
                // missing.
                scheduledFrom = refreshedStatus.receipt?.validFrom
            }
            // ACTIVE or SCHEDULED clears the pending purchase and ends the loop, leaving
            // stoppedEarly false.
            if (proof != DirectPurchaseProof.UNCONFIRMED) {
                repository.pendingPurchases.clear(activeFlight.intentId)
                break
            }
        }
        // Shown only when a callback was given and the window still holds; the callback itself is
        // not invoked. The message priority is active, then scheduled, then stopped early, then
        // pending delivery; stopped early and the fallback use the same resource.
        if (callback != null &&
            repository.isWithinSyncWindow(syncGeneration, accountId)
        ) {
            // String resource ids
            repository.showMessage(
                when {
                    entitlementActive -> repository.localizedString(2131889390)
                    scheduledFrom != null -> repository.formatString(2131888614, scheduledFrom)
                    stoppedEarly -> repository.localizedString(2131889388)
                    pendingDelivery -> repository.localizedString(2131889389)
                    else -> repository.localizedString(2131889388)
                }
            )
        }
    }

    // Reads the cached lease only while it belongs to the current account and has not expired
    private fun leaseSnapshot(store: LeaseStore): LeaseSnapshot? {
        // All lease fields are read while holding the store's monitor.
        synchronized(store) {
            // Without a trusted clock reading, no snapshot is returned.
            val nowMillis = store.trustedNowMillis() ?: return null
            var lease = store.cachedLease
            // A lease cached for another account, or an invalidated cache, is treated as absent.
            if (!store.cacheValid || store.cachedAccountKey != store.activeAccountKey) {
                lease = null
            }
            if (lease != null) {
                val expiresAt = runCatching { Instant.parse(lease.expiresAt) }.getOrNull()
                if (expiresAt != null) {
                    val now = Instant.ofEpochMilli(nowMillis)
                    // Expiry is exclusive, and the same now instant is stored in the snapshot so
                    // that every later check uses one clock reading.
                    if (now < expiresAt) {
                        return LeaseSnapshot(
                            lease.accountId,
                            lease.regionCode,
                            now,
                            lease.sourceSet?.sources ?: emptyList(),
                            lease.capabilities
                        )
                    }
                }
            }
        }
        return null
    }

    /**
     * Returns ACTIVE or SCHEDULED only when status, flight, lease and a verified receipt all
     * agree; any failed check yields UNCONFIRMED.
     */
    private fun receiptProof(
        status: PurchaseIntentStatus,
        activeFlight: DirectPurchaseFlight
    ): DirectPurchaseProof {
        val expectedRegion = repository.expectedRegion
        val leaseStore = repository.leaseStore
        val verifier = leaseStore.verifier
        val lease = leaseSnapshot(leaseStore)
        val receipt = status.receipt ?: return DirectPurchaseProof.UNCONFIRMED
        if (verifier == null || lease == null) return DirectPurchaseProof.UNCONFIRMED
        val transactionId = status.transactionId ?: return DirectPurchaseProof.UNCONFIRMED
        // The status must be a production, Android, FULFILLED woo_fixed_term intent for this
        // flight and account. Region is compared by reference, and the lease must belong to the
        // same account and region.
        if (status.intentId != activeFlight.intentId ||
            status.accountId != accountId || status.accountId != activeFlight.accountId ||
            status.region !== expectedRegion ||
            status.planId != activeFlight.planId ||
            status.platform != "android" ||
            status.environment != "production" || status.environment != activeFlight.environment ||
            status.state != PurchaseState.FULFILLED ||
            status.billingType != "woo_fixed_term" || lease.accountId != accountId ||
            lease.regionCode != expectedRegion.code ||
            activeFlight.withTransactionId(transactionId) == null
        ) {
            return DirectPurchaseProof.UNCONFIRMED
        }
        val now = lease.now
        val planId = receipt.planId
        // The benefit code comes from the plan id shape: "pro.annual.cn.v1" gives "capture.pro"
        // and "ultra.monthly.global.v2" gives "membership.ultra.v2", while any other shape leaves
        // null and fails the check.
        val benefitCode = when {
            Pattern.compile("^ultra\\.(monthly|quarterly|annual)\\.(global|cn)\\.v2\$").matcher(planId).matches() ->
                "membership.ultra.v2"
            Pattern.compile("^pro\\.(monthly|quarterly|annual)\\.(global|cn)\\.v2\$").matcher(planId).matches() ->
                "membership.pro.v2"
            Pattern.compile("^pro\\.(monthly|quarterly|annual)\\.(global|cn)\\.v1\$").matcher(planId).matches() ->
                "capture.pro"
            else -> null
        }
        val signatureValid = benefitCode != null &&
            receiptSignatureValid(receipt, status, expectedRegion, transactionId, now, benefitCode, verifier)
        if (!signatureValid) return DirectPurchaseProof.UNCONFIRMED
        val validFrom = runCatching { Instant.parse(receipt.validFrom) }.getOrNull()
            ?: return DirectPurchaseProof.UNCONFIRMED
        // A receipt whose validFrom is later than the lease's now is proved as SCHEDULED instead
        // of ACTIVE.
        val scheduled = validFrom > now
        val covered = if (scheduled) {
            // A scheduled receipt needs a lease source that it covers, with a start still in the
            // future and an end after that start.
            lease.sources.any { source ->
                val from = Timestamps.parseOrNull(receipt.validFrom) ?: return@any false
                val until = Timestamps.parseOrNull(receipt.validUntil) ?: return@any false
                from > now && until > from && receipt.coversSource(source)
            }
        } else {
            // An active receipt needs a covered source that is active now; capture.pro receipts
            // can instead match a granted membership.pro capability.
            lease.sources.any { it.isActiveAt(now) && receipt.coversSource(it) } ||
                lease.capabilities.any { capability ->
                    if (receipt.benefitCode != "capture.pro" ||
                        capability.code != "membership.pro" ||
                        capability.status != "granted"
                    ) {
                        return@any false
                    }
                    if (capability.grantId != receipt.grantId ||
                        capability.source != receipt.source ||
                        capability.sourceId != receipt.sourceId
                    ) {
                        return@any false
                    }
                    // The capability must expire at exactly the receipt's validUntil. Two
                    // unparsable values compare equal here but are rejected by the null check
                    // below.
                    if (Timestamps.parseOrNull(capability.expiresAt) != Timestamps.parseOrNull(receipt.validUntil)) {
                        return@any false
                    }
                    val capabilityExpiry = Timestamps.parseOrNull(capability.expiresAt)
                    capabilityExpiry != null && now < capabilityExpiry
                }
        }
        if (!covered) return DirectPurchaseProof.UNCONFIRMED
        return if (scheduled) DirectPurchaseProof.SCHEDULED else DirectPurchaseProof.ACTIVE
    }

    private fun receiptSignatureValid(
        receipt: SignedPurchaseEntitlementReceipt,
        status: PurchaseIntentStatus,
        expectedRegion: Region,
        transactionId: String,
        now: Instant,
        benefitCode: String,
        verifier: SignatureVerifier
    ): Boolean {
        // All four timestamps and the signature must decode before any field checks run; a failure
        // in any of them returns false.
        val issuedAt = Timestamps.parseOrNull(receipt.issuedAt) ?: return false
        val expiresAt = Timestamps.parseOrNull(receipt.expiresAt) ?: return false
        val validFrom = Timestamps.parseOrNull(receipt.validFrom) ?: return false
        val validUntil = Timestamps.parseOrNull(receipt.validUntil) ?: return false
        val signatureBytes = runCatching { ReceiptEncoding.decodeSignature(receipt.signature) }.getOrNull()
            ?: return false
        // The receipt must equal the status's own receipt, and accountId must be a UUID.
        if (status.state != PurchaseState.FULFILLED ||
            status.billingType != "woo_fixed_term" ||
            receipt != status.receipt ||
            !IdFormat.isUuid(accountId)
        ) {
            return false
        }
        if (receipt.accountId != accountId || status.accountId != accountId) return false
        if (receipt.region != expectedRegion.code || status.region !== expectedRegion) return false
        if (receipt.platform != "android" || status.platform != receipt.platform) return false
        // Sandbox is accepted here, although receiptProof has already required production.
        if (receipt.environment != status.environment ||
            receipt.environment !in setOf("production", "sandbox")
        ) {
            return false
        }
        if (receipt.intentId != status.intentId || receipt.planId != status.planId) return false
        if (receipt.transactionId != transactionId) return false
        if (receipt.source != "woo_order") return false
        val sourceId = receipt.sourceId
        // Outside cn, sourceId must be 1 to 20 digits with no leading zero, and "4821" requires
        // the transaction id "woo_4821". For cn, the first group of cnSourceIdPattern must be a
        // UUID, and the transaction id is "cnwoo_" plus that UUID without hyphens.
        if (receipt.region != "cn") {
            if (!Pattern.compile("[1-9][0-9]{0,19}").matcher(sourceId).matches() ||
                receipt.transactionId != "woo_" + sourceId
            ) {
                return false
            }
        } else {
            val orderId = GraceStatePolicy.cnSourceIdPattern.matchEntire(sourceId)?.groupValues?.get(1)
                ?: return false
            if (!IdFormat.isUuid(orderId) ||
                receipt.transactionId != "cnwoo_" + orderId.replace("-", "")
            ) {
                return false
            }
        }
        if (receipt.benefitCode != benefitCode) return false
        // issuedAt must fall between 300 s before and 30 s after now, with a lifetime of at most
        // 300000 ms. For example, issued at now−60 s and expiring at now+200 s gives 260 s, which
        // passes.
        if (!(SignedPurchaseEntitlementReceipt.GRANT_ID_PATTERN.matches(receipt.grantId) &&
                issuedAt <= now.plusSeconds(30L) &&
                issuedAt >= now.minusSeconds(300L) &&
                expiresAt > now &&
                expiresAt > issuedAt &&
                expiresAt.toEpochMilli() - issuedAt.toEpochMilli() <= 300_000L &&
                validUntil > validFrom &&
                validUntil > now)
        ) {
            return false
        }
        // The key id must be trusted, and the signature text must match its pattern and decode to
        // exactly 64 bytes.
        if (receipt.kid !in verifier.trustedKeyIds ||
            !SignedPurchaseEntitlementReceipt.SIGNATURE_PATTERN.matches(receipt.signature) ||
            signatureBytes.size != 64
        ) {
            return false
        }
        // This order fixes the signed byte sequence; reordering or renaming any entry changes the
        // payload and fails verification.
        val fields = listOf(
            "account_id" to receipt.accountId,
            "region" to receipt.region,
            "platform" to receipt.platform,
            "environment" to receipt.environment,
            "intent_id" to receipt.intentId,
            "plan_id" to receipt.planId,
            "transaction_id" to receipt.transactionId,
            "issued_at" to receipt.issuedAt,
            "expires_at" to receipt.expiresAt,
            "grant_id" to receipt.grantId,
            "source" to receipt.source,
            "source_id" to receipt.sourceId,
            "benefit_code" to receipt.benefitCode,
            "valid_from" to receipt.validFrom,
            "valid_until" to receipt.validUntil,
            "kid" to receipt.kid
        )
        // Canonical payload that the receipt signature covers
        val payload = buildList {
            // schema_version comes first and is written as an unquoted number.
            add("\"schema_version\":1")
            for ((key, value) in fields) {
                add(ReceiptEncoding.quote(key) + ":" + ReceiptEncoding.quote(value))
            }
        }.joinToString(",")
        // The signed bytes are a fixed prefix, a NUL byte and the brace-wrapped payload, encoded
        // as UTF-8 and verified under the receipt's kid.
        val bytes = ("EXAMPLE-PURCHASE-RECEIPT-V1\u0000{" + payload + "}").toByteArray(Charsets.UTF_8)
        return verifier.verify(bytes, signatureBytes, receipt.kid)
    }
}
