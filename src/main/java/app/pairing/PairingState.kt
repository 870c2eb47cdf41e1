package app.pairing

/** Client side of the secure pairing: challenge, then proof, then AUTHENTICATED or CLOSED. */
enum class PairingState {
    WAITING_FOR_SERVER_CHALLENGE,
    WAITING_FOR_SERVER_PROOF,
    AUTHENTICATED,
    CLOSED,
}
