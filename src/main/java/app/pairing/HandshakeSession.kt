/*
 * Runs the server side of a challenge-response pairing handshake over one or more pairing windows.
 * createServerHello encodes the challenge and nonce. verifyClientProof then decodes the client's
 * proof and checks it against each available window's secret through LinkHandshake. On a match it
 * passes the window to onAuthenticated and returns the encoded server proof. State moves from
 * WAITING_FOR_CLIENT_PROOF to AUTHENTICATED or CLOSED, and all three methods are synchronized on
 * the session. Copied secrets and derived proofs are zeroed before verifyClientProof returns or
 * throws.
 */
package app.pairing

import app.link.LinkHandshake
import java.security.MessageDigest

class HandshakeSession(
    windows: ArrayList<PairingWindow>,
    serverCertificateSpkiSha256: ByteArray,
    serverChallenge: ByteArray,
    serverNonce: ByteArray,
    val nowEpochSeconds: () -> Long,
    val onAuthenticated: (PairingWindow) -> Any?,
) : AutoCloseable {
    val secrets = windows.toList()
    /**
     * These are copies, so close can zero them without altering the caller's arrays.
     */
    val spkiFingerprint = serverCertificateSpkiSha256.copyOf()
    val challengeBytes = serverChallenge.copyOf()
    val nonceBytes = serverNonce.copyOf()
    var state = HandshakeState.WAITING_FOR_CLIENT_PROOF
    var selected: PairingWindow? = null

    init {
        require(secrets.isNotEmpty()) { "At least one Protocol 2 invitation secret is required" }
        require(spkiFingerprint.size == 32) { "SPKI fingerprint must be 32 bytes" }
        require(challengeBytes.size == 32) { "Challenge must be 32 bytes" }
        require(nonceBytes.size == 32) { "Nonce must be 32 bytes" }
    }

    @Synchronized
    fun createServerHello(): ByteArray {
        check(state == HandshakeState.WAITING_FOR_CLIENT_PROOF) {
            "Protocol 2 handshake is closed"
        }
        return Handshake.encode(ServerChallenge(challengeBytes, nonceBytes))
    }

    @Synchronized
    fun verifyClientProof(bytes: ByteArray): ServerAuthentication {
        check(state == HandshakeState.WAITING_FOR_CLIENT_PROOF) {
            "Unexpected client proof"
        }
        val now = nowEpochSeconds()
        val proof = try {
            Handshake.decode(bytes, MessageType.CLIENT_PROOF) as ClientProof
        } catch (error: Throwable) {
            // A frame that fails to decode counts as a failed attempt against every window that is
            // still available. The session then closes and the decode error propagates.
            secrets.forEach { window -> synchronized(window) {
                if (window.checkAvailability(now) == AvailabilityStatus.AVAILABLE) window.recordFailure()
            } }
            close()
            throw error
        }
        // Availability is checked and the secret is copied under each window's own lock. Windows
        // that are not available are dropped.
        val candidates = secrets.mapNotNull { window -> synchronized(window) {
            if (window.checkAvailability(now) != AvailabilityStatus.AVAILABLE) null
            else Pair(window, window.pairingSecret.copyOf())
        } }
        if (candidates.isEmpty()) {
            close()
            throw SecurityException("Harbor Relay Protocol 2 secret is unavailable")
        }
        var expected = ByteArray(0)
        var ownExpected = ByteArray(0)
        try {
            var accepted: PairingWindow? = null
            // The first matching window wins; its expected proofs are kept for the final check.
            for (candidate in candidates) {
                val handshake = LinkHandshake(
                    candidate.second,
                    proof.sessionId,
                    proof.clientNonce,
                    nonceBytes,
                    challengeBytes,
                    spkiFingerprint,
                    proof.platform,
                )
                val clientExpected = handshake.computeProof("client")
                val serverExpected = handshake.computeProof("server")
                // The loop keeps running after a match, so proofs are computed for every
                // candidate. Once accepted is set, later matches are zeroed and ignored like
                // mismatches.
                if (proof.proof.size != clientExpected.size ||
                    !MessageDigest.isEqual(proof.proof, clientExpected) ||
                    accepted != null
                ) {
                    clientExpected.fill(0)
                    serverExpected.fill(0)
                    continue
                }
                expected = clientExpected
                ownExpected = serverExpected
                accepted = candidate.first
            }
            // No window matched, so a failure is recorded on every available window before
            // closing.
            val selectedWindow = accepted ?: run {
                secrets.forEach { window -> synchronized(window) {
                    if (window.checkAvailability(now) == AvailabilityStatus.AVAILABLE) window.recordFailure()
                } }
                close()
                throw SecurityException("Harbor Relay Protocol 2 authentication failed")
            }
            // The chosen window must also accept the session ID and proof itself. Any result other
            // than ACCEPTED closes the session.
            if (selectedWindow.acceptProof(proof.sessionId, proof.proof, expected, now) != AcceptResult.ACCEPTED) {
                close()
                throw SecurityException("Harbor Relay Protocol 2 authentication failed")
            }
            selected = selectedWindow
            // The callback runs while the session lock is held and before state becomes
            // AUTHENTICATED.
            onAuthenticated(selectedWindow)
            val serverAuthentication = Handshake.encode(ServerProof(ownExpected))
            state = HandshakeState.AUTHENTICATED
            return ServerAuthentication(
                serverProofFrame = serverAuthentication,
                peer = AuthenticatedPeer(
                    proof.platform,
                    proof.sessionId.copyOf(),
                ),
            )
        } finally {
            // This runs on every exit and zeroes the copied secrets and the kept proofs. Proofs
            // that did not match were already zeroed inside the loop.
            candidates.forEach { candidate -> candidate.second.fill(0) }
            expected.fill(0)
            ownExpected.fill(0)
        }
    }

    @Synchronized
    override fun close() {
        spkiFingerprint.fill(0)
        challengeBytes.fill(0)
        nonceBytes.fill(0)
        // An authenticated session keeps AUTHENTICATED after close. Any other state becomes
        // CLOSED, so later calls fail their state checks.
        if (state != HandshakeState.AUTHENTICATED) state = HandshakeState.CLOSED
    }
}
