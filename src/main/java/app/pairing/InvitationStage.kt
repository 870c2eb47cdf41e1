package app.pairing

/**
 * Where a pending invitation stands in the secure handshake.
 */
enum class InvitationStage {
    AWAITING_AUTHENTICATION,
    AUTHENTICATING,
    AUTHENTICATED,
}
