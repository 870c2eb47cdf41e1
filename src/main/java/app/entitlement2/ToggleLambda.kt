package app.entitlement2

/**
 * How a registration trial policy starts the trial: not at all, by an explicit claim, or by
 * syncing after registration or first activation.
 */
enum class ToggleLambda {
    UNAVAILABLE,
    CLAIM,
    SYNCHRONIZE,
}
