package app.pairing

/** The framed handshake messages of a secure (v2) connection, in the order they are sent. */
enum class MessageType(val wireName: String) {
    SERVER_CHALLENGE("server_challenge"),
    CLIENT_PROOF("client_proof"),
    SERVER_PROOF("server_proof"),
}
