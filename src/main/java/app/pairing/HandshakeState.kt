package app.pairing

/** Server side of the secure pairing: it waits for the client's proof, then AUTHENTICATED or CLOSED. */
enum class HandshakeState {
    WAITING_FOR_CLIENT_PROOF,
    AUTHENTICATED,
    CLOSED,
}
