/*
 * Guards one server-side pairing secret for a limited time. It allows at most one accepted proof
 * and locks after five failures. checkAvailability marks the window expired only when it is called
 * with a time at or past the deadline. acceptProof checks availability first, then rejects a
 * session ID of the wrong size, a repeated session ID, or a mismatched proof, and each rejection
 * counts as a failure. Acceptance, expiry, lockout and close all wipe the secret.
 */
package app.pairing

import app.crypto.wipe
import java.security.MessageDigest

class PairingWindow(createdAt: Long, pairingSecret: ByteArray) : AutoCloseable {
  internal val pairingSecret = pairingSecret.copyOf()
  // The window stays open for 120 time units after creation.
  private val expiresAt = createdAt + 120L
  private val seenSessionIds = linkedSetOf<String>()
  private var failedAttempts = 0
  private var closed = false
  private var expired = false

  init {
    require(pairingSecret.size == 16) { "Pairing secret must be 16 bytes" }
  }

  @Synchronized
  fun checkAvailability(now: Long): AvailabilityStatus {
    // Once closed, the expired flag separates EXPIRED from CONSUMED; an explicit close() reports
    // CONSUMED.
    if (closed) return if (expired) AvailabilityStatus.EXPIRED else AvailabilityStatus.CONSUMED
    if (failedAttempts >= 5) return AvailabilityStatus.LOCKED
    if (now >= expiresAt) {
      expired = true
      closed = true
      pairingSecret.wipe()
      return AvailabilityStatus.EXPIRED
    }
    return AvailabilityStatus.AVAILABLE
  }

  @Synchronized
  fun acceptProof(
    sessionId: ByteArray,
    proof: ByteArray,
    expectedProof: ByteArray,
    now: Long,
  ): AcceptResult {
    // A window that is no longer available rejects without adding another failure.
    if (checkAvailability(now) != AvailabilityStatus.AVAILABLE) return AcceptResult.REJECTED
    val identifier = Handshake.encodeBytes(sessionId)
    // A session ID is recorded before its proof is checked, so each ID gets only one try even if
    // that proof fails.
    if (sessionId.size != 16 || !seenSessionIds.add(identifier)) {
      recordFailure()
      return AcceptResult.REJECTED
    }
    if (proof.size != expectedProof.size || !MessageDigest.isEqual(proof, expectedProof)) {
      recordFailure()
      return AcceptResult.REJECTED
    }
    closed = true
    pairingSecret.wipe()
    return AcceptResult.ACCEPTED
  }

  @Synchronized
  override fun close() {
    closed = true
    pairingSecret.wipe()
  }

  /**
   * The fifth failure wipes the secret, and checkAvailability then reports LOCKED.
   */
  internal fun recordFailure() {
    failedAttempts += 1
    if (failedAttempts >= 5) pairingSecret.wipe()
  }
}
