/*
 * Runs the client side of pairing as a small state machine over PairingState. The constructor
 * copies the invitation's secret and pinned key hash, plus the session ID and nonce.
 * processServerChallenge must run first: it derives both the client proof and the expected server
 * proof through LinkHandshake. verifyServerProof then checks the server's reply against the
 * expected proof. An exception inside either step closes the session, and each secret copy is
 * wiped once it is no longer needed.
 */
package app.pairing

import app.crypto.wipe
import app.link.LinkHandshake
import java.security.MessageDigest

class PairingSession(invitation: Invitation, sessionId: ByteArray, clientNonce: ByteArray) :
  AutoCloseable {
  private val pairingSecret = invitation.pairingSecret.copyOf()
  private val serverSpkiSha256 = invitation.serverSpkiSha256.copyOf()
  private val sessionId = sessionId.copyOf()
  private val clientNonce = clientNonce.copyOf()
  private var expectedServerProof: ByteArray? = null
  var state: PairingState = PairingState.WAITING_FOR_SERVER_CHALLENGE
    private set

  init {
    // The hard-coded "android" sent in the handshake must already be in canonical form, or
    // construction fails.
    require(Handshake.canonicalPlatform("android") == "android") {
      "Platform must be canonical"
    }
    require(sessionId.size == 16) { "Session ID must be 16 bytes" }
    require(clientNonce.size == 32) { "Client nonce must be 32 bytes" }
  }

  @Synchronized
  fun processServerChallenge(bytes: ByteArray): ByteArray {
    // This check sits outside the try, so an out-of-order or repeated call throws
    // IllegalStateException without closing the session.
    check(state == PairingState.WAITING_FOR_SERVER_CHALLENGE) { "Unexpected server challenge" }
    return try {
      val challenge =
        Handshake.decode(bytes, MessageType.SERVER_CHALLENGE) as ServerChallenge
      val handshake =
        LinkHandshake(
          pairingSecret,
          sessionId,
          clientNonce,
          challenge.serverNonce,
          challenge.challenge,
          serverSpkiSha256,
          "android",
        )
      val proof = handshake.computeProof("client")
      // The server proof has to be derived now, because the pairing secret is wiped on the next
      // line and cannot be used again later.
      expectedServerProof = handshake.computeProof("server")
      pairingSecret.wipe()
      state = PairingState.WAITING_FOR_SERVER_PROOF
      Handshake.encode(ClientProof(sessionId, clientNonce, "android", proof)).also {
        proof.wipe()
      }
    } catch (t: Throwable) {
      close()
      throw t
    }
  }

  @Synchronized
  fun verifyServerProof(bytes: ByteArray): Boolean {
    check(state == PairingState.WAITING_FOR_SERVER_PROOF) { "Unexpected server proof" }
    return try {
      val received = Handshake.decode(bytes, MessageType.SERVER_PROOF) as ServerProof
      val expected = requireNotNull(expectedServerProof)
      val accepted =
        received.proof.size == expected.size && MessageDigest.isEqual(received.proof, expected)
      expected.wipe()
      expectedServerProof = null
      sessionId.wipe()
      clientNonce.wipe()
      serverSpkiSha256.wipe()
      // A mismatch ends in CLOSED and returns false rather than throwing.
      state = if (accepted) PairingState.AUTHENTICATED else PairingState.CLOSED
      accepted
    } catch (t: Throwable) {
      close()
      throw t
    }
  }

  @Synchronized
  override fun close() {
    pairingSecret.wipe()
    serverSpkiSha256.wipe()
    sessionId.wipe()
    clientNonce.wipe()
    expectedServerProof?.wipe()
    expectedServerProof = null
    // A session that reached AUTHENTICATED keeps that state when closed after use.
    if (state != PairingState.AUTHENTICATED) state = PairingState.CLOSED
  }
}
