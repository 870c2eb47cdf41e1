package app.pairing

/**
 * The receiver's security progress, shown with its ReceiveState.
 */
enum class SecurityStage {
    SECURING,
    AUTHENTICATING,
    AWAITING_MEDIA,
    STREAMING,
    FAILED,
}
